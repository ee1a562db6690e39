/*
 * Opens the Help menu's two examples in a MariaDB connection tab and runs them. The workbook
 * example must run all its items without red text, and its first result panel must hold the
 * expected fourth row. The DBScript example must print its records and end with All Done!. Each
 * test gets a fresh tab from TabsTest, and all windows are disposed afterwards.
 */
package dbtree.gui.menu.help;

import static dbtree.gui.connectionpanel.TabsTest.await;
import static dbtree.gui.connectionpanel.TabsTest.button;
import static dbtree.gui.connectionpanel.TabsTest.edt;
import static dbtree.gui.connectionpanel.TabsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.connectionpanel.TabsTest;
import dbtree.gui.notebook.NotebookPanel;
import dbtree.gui.notebook.NotebookTabPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExamplesTest {
	ConnectionPanel cp;

	@Before
	public void open() throws Exception {
		cp = TabsTest.mariadbTab();
	}

	@After
	public void dispose() {
		TabsTest.disposeWindows();
	}

	/** Clicks the item of the frame's Help menu. */
	private void help(String item) throws Exception {
		edt(() -> {
			// Help is menu 3; every item whose text matches is clicked.
			JMenu help = ((JFrame) SwingUtilities.getWindowAncestor(cp)).getJMenuBar().getMenu(3);
			for (Component c : help.getMenuComponents()) {
				if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick();
				}
			}
		});
	}

	/** Help/Workbook Example opens the example as a workbook tab; Execute All runs all its items without an error. */
	@Test(timeout = 60000)
	public void workbookExampleRuns() throws Exception {
		help("Workbook Example");
		assertEquals("Workbook Ex.", cp.getTabName(cp.getSelectedTab()));
		NotebookPanel np = ((NotebookTabPanel) cp.getSelectedConnectionPanelItem()).getNotebookPanel();
		// Waits until the workbook's last entry has loaded, then keeps it so its result can be
		// checked after the run.
		StyledEntryPane last = await(() -> {
			for (Component c : GuiUtils.getComponentTree(np)) {
				if (c instanceof StyledEntryPane && ((StyledEntryPane) c).getText().equals("drop table wb_customer")) {
					return (StyledEntryPane) c;
				}
			}
			return null;
		});
		edt(() -> button(cp, "Execute All Workbook items.").doClick());
		// The run is done when the last item's label reads "Updated [0] rows."; the instanceof
		// test covers the case where the label does not exist yet.
		await(() -> find(TabsTest.item(last), JLabel.class) instanceof JLabel
			&& ((JLabel) find(TabsTest.item(last), JLabel.class)).getText().equals("Updated [0] rows."));
		for (Component c : GuiUtils.getComponentTree(np)) { // no error (shown in red)
			// The message is the text area's content, so a failing item shows its error text.
			assertTrue(c instanceof JTextArea ? ((JTextArea) c).getText() : "", !Color.red.equals(c.getForeground()));
		}
		TableModel sums = ((QueryResultsPanel) find(np, QueryResultsPanel.class)).getTableModel();
		// Takes the first QueryResultsPanel found and expects row index 3 to hold Brian, Tea and
		// 6.
		assertEquals("Brian|Tea|6", sums.getValueAt(3, 0) + "|" + sums.getValueAt(3, 1) + "|" + sums.getValueAt(3, 2));
	}

	/** Help/DBScript Example opens the example as a DBScript tab; its run control prints the facts it stores. */
	@Test(timeout = 60000)
	public void dbscriptExampleRuns() throws Exception {
		help("DBScript Example");
		assertEquals("DBScript Ex.", cp.getTabName(cp.getSelectedTab()));
		// The first JTextArea in the panel is taken as the script's output.
		JTextArea output = (JTextArea) find(cp, JTextArea.class);
		edt(() -> button(cp, "Run Script (Ctrl-Enter)").doClick());
		String out = await(() -> output.getText().contains("All Done!") ? output.getText() : null);
		// (?s) lets .* span lines; the output must start with 5 records, the first being the Pi
		// fact, and later hold a block of 3 or 4 records, each numbered by one digit.
		assertTrue(out, out.matches("(?s)5 records found:\n    1: \\[Pi is approximately 3.14159265\\]\n.*"
			+ "\n\n[34] records found:\n    \\d: .*\n\nAll Done!\n"));
	}
}
