/*
 * Drives the Search dialog from a live connection tab. The tables made with the "ds" prefix are
 * searched by name prefix on the table tab and then on the column tab, and picking a result is
 * checked to select or open the matching structure tab. An empty search is checked to report its
 * result and clear the list. The finally block disposes the dialog and drops the tables even when
 * an assertion fails.
 */
package dbtree.gui.search;

import static dbtree.gui.dbstructurepanel.StructureTrees.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBStructureTabPanel2;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;

import java.awt.Window;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The tree toolbar's Search finds tables and columns of a catalog and opens their structure views (MariaDB). */
public class DatabaseObjectSearchTest {

	@Test(timeout = 60000)
	public void findsTablesAndColumnsAndOpensThem() throws Exception {
		// Gives the run a fresh user home, so no saved settings from other runs get in the way.
		TestDatabases.newUserHome();
		Connection c = TestDatabases.mariadb();
		createTables(c, "ds");
		// An array, so the lambda on the event thread can hand the dialog back to the code outside
		// it.
		DatabaseObjectSearchDialog[] dialog = new DatabaseObjectSearchDialog[1];
		try {
			ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
			edt(() -> {
				button(panel, "Search").doClick();
				for (Window w : Window.getWindows()) {
					if (w instanceof DatabaseObjectSearchDialog && w.isShowing()) {
						dialog[0] = (DatabaseObjectSearchDialog) w;
					}
				}
				TableTab tables = (TableTab) dialog[0].tabs.getComponentAt(0);
				tables.txtCatalogName.setText("dbtree_test");
				tables.txtObjectName.setText("ds_par");
				tables.btnSearch.doClick();
				// The prefix "ds_par" must match ds_parent alone, not ds_child.
				assertEquals(1, tables.lstResults.getModel().getSize());
				assertEquals("dbtree_test.ds_parent", tables.lstResults.getModel().getElementAt(0).toString());
				// Selecting a result is enough to open its table's structure view and select its
				// tab.
				tables.lstResults.setSelectedIndex(0);
				assertEquals("ds_parent", panel.getTabName(panel.getSelectedTab()));
				assertTrue(((DBStructureTabPanel2) panel.getSelectedConnectionPanelItem()).getComponent(0) instanceof TableExplorerPanel);

				ColumnTab columns = (ColumnTab) dialog[0].tabs.getComponentAt(1);
				columns.txtCatalogName.setText("dbtree_test");
				columns.txtObjectName.setText("ds_");
				columns.txtColumnName.setText("parent_i");
				columns.btnSearch.doClick();
				assertEquals(1, columns.lstResults.getModel().getSize());
				assertEquals("dbtree_test.ds_child.parent_id", columns.lstResults.getModel().getElementAt(0).toString());
				int count = panel.getTabCount();
				columns.lstResults.setSelectedIndex(0);
				// Picking a column result opens one more tab, named after the column's table.
				assertEquals(count + 1, panel.getTabCount());
				assertEquals("ds_child", panel.getTabName(panel.getSelectedTab()));
			});

			// nothing found: says so and empties the results
			TableTab tables = (TableTab) dialog[0].tabs.getComponentAt(0);
			// Posted rather than run and waited on, because the not-found message is modal and
			// would block; answer presses its OK from this thread.
			SwingUtilities.invokeLater(() -> {
				tables.txtObjectName.setText("ds_no_such_table");
				tables.btnSearch.doClick();
			});
			answer(null, "OK");
			waitFor(() -> tables.lstResults.getModel().getSize() == 0);
			edt(() -> tables.btnDismiss.doClick());
			assertFalse(dialog[0].isShowing());
		} finally {
			// Null when the tab or the dialog never opened.
			if (dialog[0] != null) {
				dialog[0].dispose();
			}
			dropTables(c, "ds");
			c.close();
		}
	}
}
