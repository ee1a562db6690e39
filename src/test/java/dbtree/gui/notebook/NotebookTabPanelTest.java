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
import static java.awt.event.KeyEvent.KEY_TYPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.connectionpanel.TabsTest;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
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

	/** Typed into a new workbook, an item runs with Ctrl-Enter, its result put in on the event thread; Execute All,
	 * enabled while a workbook is selected, runs every item; Kill stops one. */
	@Test(timeout = 60000)
	public void itemsRunWithCtrlEnterAndExecuteAllAndAreKilled() throws Exception {
		ConnectionPanel cp = TabsTest.mariadbTab();
		edt(() -> assertFalse(button(cp, "Execute All Workbook items.").isEnabled()));
		edt(() -> button(cp, "New Workbook").doClick());
		NotebookPanel np = ((NotebookTabPanel) cp.getSelectedConnectionPanelItem()).getNotebookPanel();
		StyledEntryPane first = (StyledEntryPane) find(np, StyledEntryPane.class);
		// Set when a container event under the notebook panel arrives off the event thread. The
		// listener runs on whichever thread changes the component tree, so this catches results
		// put in from a worker thread.
		boolean[] offEdt = new boolean[1];
		AWTEventListener watch = e -> offEdt[0] |= !SwingUtilities.isEventDispatchThread()
				&& SwingUtilities.isDescendingFrom(((ContainerEvent) e).getContainer(), np);
		Toolkit.getDefaultToolkit().addAWTEventListener(watch, AWTEvent.CONTAINER_EVENT_MASK);
		QueryResultsPanel result;
		try {
			edt(() -> {
				first.setText("select 6 * 7 as answer");
				key(first, KEY_RELEASED, KeyEvent.VK_R, 'r', 0);
				// Ctrl is pressed before Enter, and Enter carries CTRL_DOWN_MASK, in the order a
				// real Ctrl-Enter arrives.
				key(first, KEY_PRESSED, KeyEvent.VK_CONTROL, CHAR_UNDEFINED, CTRL_DOWN_MASK);
				key(first, KEY_PRESSED, KeyEvent.VK_ENTER, '\n', CTRL_DOWN_MASK);
			});
			result = await(() -> inItem(first, QueryResultsPanel.class));
		} finally {
			// Removed in finally so a failed or timed-out wait leaves no global listener behind
			// for later tests.
			Toolkit.getDefaultToolkit().removeAWTEventListener(watch);
		}
		assertFalse(offEdt[0]);
		assertEquals("42", String.valueOf(result.getTableModel().getValueAt(0, 0)));

		// a second item typed into the place holder under the first: a key, posted as the toolkit posts it, gives one character
		PlaceHolderComponent holder = (PlaceHolderComponent) find((Container) np.getComponent(np.getComponentCount() - 1), PlaceHolderComponent.class);
		StyledEntryPane second = (StyledEntryPane) holder.inHolding;
		// The holder must own focus before the keys are posted, so they reach it the way typed
		// keys would.
		edt(holder::requestFocusInWindow);
		await(holder::isFocusOwner);
		long now = System.currentTimeMillis();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Both the pressed and the typed event are posted. The expected text "s" means the pair
		// must give exactly one character, not two.
		queue.postEvent(new KeyEvent(holder, KEY_PRESSED, now, 0, KeyEvent.VK_S, 's'));
		queue.postEvent(new KeyEvent(holder, KEY_TYPED, now + 1, 0, KeyEvent.VK_UNDEFINED, 's'));
		await(second::isFocusOwner);
		edt(() -> {
			assertEquals("s", second.getText());
			second.setText("select sleep(30)");
			key(second, KEY_RELEASED, KeyEvent.VK_S, 's', 0);
		});
		edt(() -> button(cp, "Execute All Workbook items.").doClick());
		RunnerPanel runner = await(() -> inItem(second, RunnerPanel.class));
		// Kill is tested against a statement already running on the server. With sleep(30), this
		// leaves about 29 seconds before it would end by itself.
		Thread.sleep(1000); // the statement is started
		// invokeLater rather than edt, because the click raises a confirmation that
		// TabsTest.answer must close from this thread.
		SwingUtilities.invokeLater(() -> ((JButton) find(runner, JButton.class)).doClick());
		TabsTest.answer("Yes");
		JTextArea error = await(() -> inItem(second, JTextArea.class));
		assertTrue(error.getText(), error.getText().contains("cancelled"));
	}

	/** The component of the type in the item that holds the entry pane; null while Execute All, on its own thread,
	 * moves the pane into a new item or fills the item. */
	private static <T> T inItem(StyledEntryPane pane, Class<T> type) {
		// The tree lock keeps the Execute All thread from changing the item's children while find
		// walks them.
		synchronized (pane.getTreeLock()) {
			Container item = item(pane);
			return item == null ? null : type.cast(find(item, type));
		}
	}
}
