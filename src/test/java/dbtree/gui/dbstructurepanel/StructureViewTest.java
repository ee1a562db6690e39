/*
 * Checks, against the MariaDB test database, that pressing New Structure and then selecting a
 * table in the structure tree fills that structure tab with a table explorer and renames the tab
 * after the table. It also checks that double-clicking a procedure opens the procedure in a tab of
 * its own. Class setup creates sv_parent with two rows, sv_child referencing it, and procedure
 * sv_proc; teardown drops them and closes the connection. Inner explorer tabs are read by painting
 * them offscreen and collecting, in component order, the row counts of result panels and the texts
 * of labels.
 */
package dbtree.gui.dbstructurepanel;

import static dbtree.gui.dbstructurepanel.StructureTrees.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBStructureTabPanel2;
import dbtree.gui.connectionpanel.QueryResultsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Selecting or double-clicking tables and procedures in the tree shows their explorers (MariaDB). */
public class StructureViewTest {
	static Connection c;

	@BeforeClass
	public static void createTables() throws Exception {
		TestDatabases.newUserHome();
		c = TestDatabases.mariadb();
		StructureTrees.createTables(c, "sv");
		// The drop runs first so a procedure left by an earlier run can't make the create fail;
		// sql ignores a failing statement that starts with "drop".
		sql(c, "drop procedure sv_proc", "create procedure sv_proc(in n int) begin select n; end");
	}

	@AfterClass
	public static void dropTables() throws Exception {
		sql(c, "drop procedure sv_proc");
		// dropTables removes sv_child before sv_parent, because the child's foreign key references
		// the parent.
		StructureTrees.dropTables(c, "sv");
		c.close();
	}

	/** Shows the inner tab I of an explorer as painting it does; returns the row counts of its results and its labels. */
	static List<Object> rows(JTabbedPane tabs, int i) {
		tabs.setSelectedIndex(i);
		List<Object> rows = new ArrayList<Object>();
		// paint sizes the tab to 400x300 and paints it into an offscreen image, which makes the
		// explorer tab fill itself, so collect sees its contents.
		collect(paint(tabs.getComponentAt(i)), rows);
		return rows;
	}

	/**
	 * Walks depth first in component order, and does not descend into a QueryResultsPanel, so the
	 * list mixes Integer row counts and String label texts; for example, sv_parent's Keys tab
	 * yields [1, 0, 1].
	 */
	private static void collect(Component c, List<Object> rows) {
		if (c instanceof QueryResultsPanel) {
			rows.add(((QueryResultsPanel) c).getTableModel().getRowCount());
		} else if (c instanceof JLabel) {
			rows.add(((JLabel) c).getText());
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, rows);
			}
		}
	}

	@Test(timeout = 60000)
	public void newStructureTabShowsTheSelectedTableAndDoubleClickAProcedure() throws Exception {
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		JTree tree = find(panel, JTree.class);
		// Every step runs in one Swing-thread call, and each assertion follows its selection
		// directly with no waiting, so the explorer must be updated during setSelectionPath
		// itself.
		edt(() -> {
			button(panel, "New Structure").doClick();
			DBStructureTabPanel2 tab = (DBStructureTabPanel2) panel.getSelectedConnectionPanelItem();
			tree.setSelectionPath(path(node(tree, "dbtree_test", "Tables", "sv_parent")));
			assertEquals("sv_parent", panel.getTabName(panel.getSelectedTab()));
			JTabbedPane tabs = ((TableExplorerPanel) tab.getComponent(0)).tabs;
			assertTrue(rows(tabs, 0).contains("sv_parent"));	// Info
			assertEquals("[2]", rows(tabs, 1).toString());				// Data
			assertEquals("[1]", rows(tabs, 2).toString());				// Columns
			// sv_parent has one primary key column, no foreign key, and one referencing column
			// (sv_child.parent_id).
			assertEquals("[1, 0, 1]", rows(tabs, 3).toString());		// Keys: primary, foreign, referencing
			assertEquals("[1]", rows(tabs, 4).toString());				// Indexes
			assertEquals("[1]", rows(tabs, 5).toString());				// Best Row Identifier
			assertEquals(2, rows(tabs, 6).size());						// Privileges: table, columns

			// another table keeps the inner tab
			tabs.setSelectedIndex(3);
			tree.setSelectionPath(path(node(tree, "dbtree_test", "Tables", "sv_child")));
			assertEquals("sv_child", panel.getTabName(panel.getSelectedTab()));
			// The explorer is fetched again after the new selection instead of reusing the old
			// reference; the selected index check shows the Keys tab carried over.
			tabs = ((TableExplorerPanel) tab.getComponent(0)).tabs;
			assertEquals(3, tabs.getSelectedIndex());
			// Mirrors sv_parent: sv_child has one primary key, one foreign key (parent_id), and
			// nothing referencing it.
			assertEquals("[1, 1, 0]", rows(tabs, 3).toString());

			// a double-click opens a procedure in a tab of its own
			int count = panel.getTabCount();
			// click makes the node visible and dispatches a MOUSE_CLICKED with click count 2, two
			// pixels inside the node's bounds, with no modifier mask for button 1.
			click(tree, node(tree, "dbtree_test", "Procedures", "sv_proc"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2);
			assertEquals(count + 1, panel.getTabCount());
			// The procedure tab is expected at index count, appended after all existing tabs.
			DBStructureTabPanel2 procedureTab = (DBStructureTabPanel2) panel.getTab(count);
			assertEquals("sv_proc", panel.getTabName(count));
			assertEquals("[1]", rows(((ProcedureExplorerPanel) procedureTab.getComponent(0)).tabs, 1).toString());
		});
	}
}
