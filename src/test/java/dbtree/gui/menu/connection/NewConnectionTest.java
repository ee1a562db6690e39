/*
 * Drives the New Connection dialog of a fresh DBTreeFrame against MariaDB. A wrong password must
 * produce an Access denied exception dialog while the connection dialog stays open; the right
 * password must then add one connection panel whose tree lists dbtree_test and, once the table
 * node is expanded, the table's columns. The toolbar Connect/Disconnect button is toggled off and
 * on. The dialog is then reopened twice, checking that no progress dialog is showing and that the
 * server's denied-login counter rises by exactly one. The click, find, waitFor and window helpers
 * come from DBTreeFrameMenusTest.
 */
package dbtree.gui.menu.connection;

import static dbtree.gui.DBTreeFrameMenusTest.click;
import static dbtree.gui.DBTreeFrameMenusTest.find;
import static dbtree.gui.DBTreeFrameMenusTest.waitFor;
import static dbtree.gui.DBTreeFrameMenusTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.ConnectionProgressDialog;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.DBTreeFrameMenusTest;
import dbtree.gui.ExceptionDialog;
import dbtree.gui.NewConnectionDialog;
import dbtree.gui.TableView;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.actions.ConnectDisconnectAction;
import dbtree.gui.dbstructurepanel.TableTreeNode;

import java.awt.Component;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Test;

public class NewConnectionTest {

	/** Connection/New Connection: a wrong password shows the error and asks again; the right one opens a tab whose
	 * tree shows the catalogs and a table's columns; the toolbar's Connect/Disconnect closes and reopens it.
	 * Opened twice more, the dialog connects once per Okay. */
	@Test(timeout = 60000)
	public void connectsAfterWrongPasswordThenDisconnectsAndConnects() throws Exception {
		TestDatabases.newUserHome();
		Connection c = TestDatabases.mariadb();
		Statement s = c.createStatement();
		// Dropping first keeps a table left by a failed run from blocking the create; the columns
		// id and label are what the tree view must show later.
		s.execute("drop table if exists newconnection_test");
		s.execute("create table newconnection_test (id int primary key, label varchar(10))");
		final DBTreeConnectionConfiguration cc = TestConnections.mariadbConfiguration();
		// The wrong password makes the first Okay fail, which exercises the retry path.
		cc.setPassword("wrong");
		// A one-element array lets the lambda run on the Swing thread hand the frame back to the
		// test thread.
		final DBTreeFrame[] frame = new DBTreeFrame[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame[0] = new DBTreeFrame(cc.getDBTreeConfiguration());
				frame[0].setVisible(true);
			});
			// invokeLater returns at once, so the test thread can go on to wait for the dialog
			// while the click runs on the Swing thread; File is menu 1 and New Connection is its
			// item 0.
			SwingUtilities.invokeLater(frame[0].getJMenuBar().getMenu(1).getItem(0)::doClick);
			final NewConnectionDialog dialog = window(NewConnectionDialog.class, "New Connection");
			click(dialog, "Okay");
			ExceptionDialog error = window(ExceptionDialog.class, "Exception");
			assertTrue(find(error, JTextArea.class, t -> true).getText().contains("Access denied"));
			click(error, "Dismiss");
			waitFor(() -> !error.isShowing());
			// After the error is dismissed, the same dialog is still showing so the password can
			// be corrected and retried.
			assertTrue(dialog.isShowing());
			SwingUtilities.invokeAndWait(() -> find(dialog, JPasswordField.class, f -> true).setText(TestDatabases.PASSWORD));
			click(dialog, "Okay");
			waitFor(() -> frame[0].getConnectionPanelCount() == 1);

			final ConnectionPanel panel = frame[0].getConnectionPanel(0);
			// The tab title is the user name, "@" and the URL.
			assertEquals("dbtree@" + TestDatabases.MARIADB_URL, ((JTabbedPane) panel.getParent()).getTitleAt(0));
			final JTree tree = find(panel, JTree.class, t -> true);
			final TableTreeNode table = (TableTreeNode) child(tree.getModel(),
					child(tree.getModel(), child(tree.getModel(), tree.getModel().getRoot(), "dbtree_test"), "Tables"),
					"newconnection_test");
			table.setIsExpanded(true); // as the table's Expand popup item does
			// The column view may not appear at once, so the renderer output is polled until it
			// contains a TableView and then rendered again for inspection.
			waitFor(() -> find(render(tree, table), TableView.class, v -> true) != null);
			Component view = render(tree, table);
			assertNotNull(find(view, JLabel.class, l -> "id".equals(l.getText())));
			assertNotNull(find(view, JLabel.class, l -> "label".equals(l.getText())));

			// The button is found by its action, because its tool tip switches between Disconnect
			// and Connect.
			final JButton connect = find(panel, JButton.class, b -> b.getAction() instanceof ConnectDisconnectAction);
			assertEquals("Disconnect", connect.getToolTipText());
			SwingUtilities.invokeLater(connect::doClick);
			// Disconnecting asks for confirmation in a dialog titled "Disconnect?".
			click(window(JDialog.class, "Disconnect?"), "Yes");
			waitFor(() -> "Connect".equals(connect.getToolTipText()));
			assertTrue(panel.getDBTreeConnection().getUserConnection().isClosed());
			SwingUtilities.invokeLater(connect::doClick);
			waitFor(() -> "Disconnect".equals(connect.getToolTipText()));
			// isValid waits at most 5 seconds for the server to answer.
			assertTrue(panel.getDBTreeConnection().getUserConnection().isValid(5));
			assertNotNull(child(tree.getModel(), tree.getModel().getRoot(), "dbtree_test"));

			// opened again, the dialog comes without the last connect's progress dialog and connects once per Okay
			int denied = deniedLogins(s);
			// open is the number of connection panels expected after the round: 2, then 3.
			for (int open = 2; open <= 3; open++) {
				SwingUtilities.invokeLater(frame[0].getJMenuBar().getMenu(1).getItem(0)::doClick);
				waitFor(dialog::isShowing);
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows()) {
						assertFalse(w instanceof ConnectionProgressDialog && w.isShowing());
					}
				});
				// In round three Okay is pressed before the password is typed again, and an
				// exception dialog is expected; this is the single denied login counted below.
				if (open == 3) {
					click(dialog, "Okay");
					click(window(ExceptionDialog.class, "Exception"), "Dismiss");
					waitFor(() -> !error.isShowing());
				}
				SwingUtilities.invokeAndWait(() -> find(dialog, JPasswordField.class, f -> true).setText(TestDatabases.PASSWORD));
				click(dialog, "Okay");
				final int count = open;
				waitFor(() -> frame[0].getConnectionPanelCount() == count);
			}
			// Exactly one new denied login across both rounds shows that each Okay made only one
			// connection attempt.
			assertEquals(denied + 1, deniedLogins(s));
			// The connections of all three panels are closed before the frame is disposed.
			for (int i = 0; i < 3; i++) {
				frame[0].getConnectionPanel(i).getDBTreeConnection().closeConnections();
			}
		} finally {
			SwingUtilities.invokeAndWait(frame[0]::dispose);
			s.execute("drop table newconnection_test");
			c.close();
		}
	}

	@After
	public void disposeDialogs() throws Exception {
		new DBTreeFrameMenusTest().disposeDialogs();
	}

	/**
	 * Reads MariaDB's global Access_denied_errors status; the value is in the second column.
	 */
	private static int deniedLogins(Statement s) throws Exception {
		ResultSet rs = s.executeQuery("show global status like 'Access_denied_errors'");
		rs.next();
		return rs.getInt(2);
	}

	/**
	 * Matches on each child's toString and returns the first match; a missing child fails with an
	 * AssertionError naming the parent instead of returning null.
	 */
	private static Object child(TreeModel model, Object parent, String name) {
		for (int i = 0; i < model.getChildCount(parent); i++) {
			if (name.equals(model.getChild(parent, i).toString())) {
				return model.getChild(parent, i);
			}
		}
		throw new AssertionError(parent + " has no " + name);
	}

	private static Component render(JTree tree, Object node) {
		// Renders the node as unselected, expanded, non-leaf, row 0 and without focus, and returns
		// the component the tree would paint for it.
		return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, false, 0, false);
	}
}
