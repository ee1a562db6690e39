/*
 * Exercises the Database menu, which is menu 2 of a frame opened on a MariaDB connection. Create
 * New Database... must create the database named by DATABASE, and New Table... must open a
 * CreateTableDialog bound to the panel's own connection object. A separate JDBC connection drops
 * the database before and after the test and checks it with SHOW DATABASES, so reruns start clean.
 */
package dbtree.gui.menu.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.cfp.mysql.CreateMySQLDatabaseDialog;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.table.CreateTableDialog;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DatabaseMenuTest {
	static final String DATABASE = "dbtree_menu_test_db";

	/** Database/Create New Database… creates the named database through the selected MariaDB connection. */
	@Test(timeout = 60000)
	public void createNewDatabaseAndNewTable() throws Exception {
		TestDatabases.newUserHome();
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(panel);
		Connection c = TestDatabases.mariadb();
		try {
			c.createStatement().execute("DROP DATABASE IF EXISTS " + DATABASE);
			SwingUtilities.invokeLater(item(frame, "Create New Database...")::doClick);
			final CreateMySQLDatabaseDialog dialog = (CreateMySQLDatabaseDialog) waitFor(CreateMySQLDatabaseDialog.class);
			Container fields = (Container) dialog.getContentPane().getComponent(0);
			((JTextField) fields.getComponent(1)).setText(" " + DATABASE + " ");
			Container buttons = (Container) dialog.getContentPane().getComponent(1);
			// Component positions are fixed: content pane child 0 holds the fields, with the name
			// field at index 1; child 1 holds the buttons, with the confirming one first.
			// invokeAndWait makes the visibility and database checks see the click's result.
			SwingUtilities.invokeAndWait(((JButton) buttons.getComponent(0))::doClick);
			assertFalse(dialog.isVisible());
			dialog.dispose();
			assertTrue(hasDatabase(c));

			// Database/New Table… opens the table dialog on the selected connection.
			SwingUtilities.invokeLater(item(frame, "New Table...")::doClick);
			CreateTableDialog table = (CreateTableDialog) waitFor(CreateTableDialog.class);
			// The dialog's private field connection is read by reflection, and assertSame requires
			// the very object the panel holds.
			Field connection = CreateTableDialog.class.getDeclaredField("connection");
			connection.setAccessible(true);
			assertSame(panel.getDBTreeConnection(), connection.get(table));
			SwingUtilities.invokeAndWait(table::dispose);
		} finally {
			c.createStatement().execute("DROP DATABASE IF EXISTS " + DATABASE);
			assertFalse(hasDatabase(c));
			c.close();
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/**
	 * Scans every row of SHOW DATABASES for an exact match with DATABASE.
	 */
	private static boolean hasDatabase(Connection c) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("SHOW DATABASES");
		boolean found = false;
		while (rs.next()) {
			found |= DATABASE.equals(rs.getString(1));
		}
		rs.close();
		return found;
	}

	private static JMenuItem item(JFrame frame, String text) {
		JMenu menu = frame.getJMenuBar().getMenu(2);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (text.equals(menu.getItem(i).getText())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Polls every 50 ms, up to 200 times (about 10 s), and returns the first showing window of the
	 * given type.
	 */
	private static Window waitFor(Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type + " did not open");
	}
}
