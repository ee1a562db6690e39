package dbtree.gui.notebook;

import static dbtree.gui.connectionpanel.TabsTest.await;
import static dbtree.gui.connectionpanel.TabsTest.button;
import static dbtree.gui.connectionpanel.TabsTest.edt;
import static dbtree.gui.connectionpanel.TabsTest.find;
import static dbtree.gui.connectionpanel.TabsTest.item;
import static dbtree.gui.connectionpanel.TabsTest.key;
import static java.awt.event.KeyEvent.CHAR_UNDEFINED;
import static java.awt.event.KeyEvent.CTRL_DOWN_MASK;
import static java.awt.event.KeyEvent.KEY_PRESSED;
import static java.awt.event.KeyEvent.KEY_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.connectionpanel.TabsTest;

import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class NotebookTabPanelTest {

	@After
	public void dispose() {
		TabsTest.disposeWindows();
	}

	/** Typed into a new workbook, an item runs with Ctrl-Enter; Execute All runs every item; Kill stops one. */
	@Test(timeout = 60000)
	public void itemsRunWithCtrlEnterAndExecuteAllAndAreKilled() throws Exception {
		ConnectionPanel cp = TabsTest.mariadbTab();
		edt(() -> button(cp, "New Workbook").doClick());
		NotebookPanel np = ((NotebookTabPanel) cp.getSelectedConnectionPanelItem()).getNotebookPanel();
		StyledEntryPane first = (StyledEntryPane) find(np, StyledEntryPane.class);
		edt(() -> {
			first.setText("select 6 * 7 as answer");
			key(first, KEY_RELEASED, KeyEvent.VK_R, 'r', 0);
			key(first, KEY_PRESSED, KeyEvent.VK_CONTROL, CHAR_UNDEFINED, CTRL_DOWN_MASK);
			key(first, KEY_PRESSED, KeyEvent.VK_ENTER, '\n', CTRL_DOWN_MASK);
		});
		QueryResultsPanel result = await(() -> (QueryResultsPanel) find(item(first), QueryResultsPanel.class));
		assertEquals("42", String.valueOf(result.getTableModel().getValueAt(0, 0)));

		// a second item typed into the place holder under the first
		PlaceHolderComponent holder = (PlaceHolderComponent) find((Container) np.getComponent(np.getComponentCount() - 1), PlaceHolderComponent.class);
		StyledEntryPane second = (StyledEntryPane) holder.inHolding;
		edt(() -> {
			key(holder, KEY_PRESSED, KeyEvent.VK_S, 's', 0);
			second.setText("select sleep(30)");
			key(second, KEY_RELEASED, KeyEvent.VK_S, 's', 0);
		});
		edt(() -> button(cp, "Execute All Workbook items.").doClick());
		RunnerPanel runner = await(() -> (RunnerPanel) find(item(second), RunnerPanel.class));
		Thread.sleep(1000); // the statement is started
		SwingUtilities.invokeLater(() -> ((JButton) find(runner, JButton.class)).doClick());
		TabsTest.answer("Yes");
		JTextArea error = await(() -> (JTextArea) find(item(second), JTextArea.class));
		assertTrue(error.getText(), error.getText().contains("cancelled"));
	}
}
