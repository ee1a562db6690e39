/*
 * Tests a connection tab's transaction panel: the auto-commit toggle, the Commit and Rollback
 * buttons, the question asked when auto-commit is turned back on with a transaction open, and the
 * error shown when the connection is gone. A separate raw connection counts the rows, so the count
 * sees only what the tab's connection has committed. The inserts go through an SQL tab opened from
 * the toolbar, and dialogs are answered from the test thread while the event thread waits in them.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TransactionPanelTest {
	static final String TABLE = "dbtree_transaction_test";

	/** With auto-commit off an SQL tab's insert shows to others only after Commit; Rollback undoes it. */
	@Test(timeout = 60000)
	public void commitRollbackAndAutoCommit() throws Exception {
		TestDatabases.newUserHome();
		Connection c = TestDatabases.mariadb();
		// InnoDB supports transactions, which the commit and rollback checks below depend on.
		c.createStatement().execute("CREATE OR REPLACE TABLE " + TABLE + " (id INT) ENGINE=InnoDB");
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		try {
			final TransactionPanel tp = panel.getTransactionPanel();
			assertTrue(tp.chkAutoCommit.isSelected());
			assertFalse(tp.btnCommit.isEnabled());
			SwingUtilities.invokeAndWait(tp.chkAutoCommit::doClick);
			assertFalse(panel.getDBTreeConnection().getAutoCommit());
			assertTrue(tp.btnCommit.isEnabled() && tp.btnRollback.isEnabled());

			SQLTabPanel tab = newSQLTab(panel);
			run(tab, "insert into " + TABLE + " values (1)");
			// The tab's insert is not committed yet, so the other connection still counts 0.
			assertEquals(0, count(c));
			SwingUtilities.invokeAndWait(tp.btnCommit::doClick);
			assertEquals(1, count(c));
			run(tab, "insert into " + TABLE + " values (2)");
			// Rollback discards row 2, so the Commit that follows leaves the count at 1.
			SwingUtilities.invokeAndWait(tp.btnRollback::doClick);
			SwingUtilities.invokeAndWait(tp.btnCommit::doClick);
			assertEquals(1, count(c));

			// Turning auto-commit back on asks about the open transaction: Cancel or closing it keeps it off, Yes commits it.
			run(tab, "insert into " + TABLE + " values (3)");
			// Row 3 is left open, so each toggle click asks a question. Cancel and closing the
			// dialog both keep auto-commit off with the row uncommitted; Yes commits it, and the
			// count becomes 2.
			answer(tp, JOptionPane.CANCEL_OPTION);
			assertFalse(tp.chkAutoCommit.isSelected() || panel.getDBTreeConnection().getAutoCommit());
			answer(tp, JOptionPane.CLOSED_OPTION);
			assertFalse(tp.chkAutoCommit.isSelected() || panel.getDBTreeConnection().getAutoCommit());
			assertEquals(1, count(c));
			answer(tp, JOptionPane.YES_OPTION);
			assertEquals(2, count(c));
			assertTrue(panel.getDBTreeConnection().getAutoCommit());
			assertFalse(tp.btnCommit.isEnabled() || tp.btnRollback.isEnabled());
			run(tab, "insert into " + TABLE + " values (4)");
			// With auto-commit on, the insert shows at once, and the count is 3.
			assertEquals(3, count(c));

			// a change the lost connection refuses is told, and the toggle and buttons keep the connection's state
			panel.getDBTreeConnection().getUserConnection().close();
			assertEquals(JOptionPane.ERROR_MESSAGE, answer(tp, JOptionPane.OK_OPTION).getMessageType());
			assertTrue(tp.chkAutoCommit.isSelected());
			assertFalse(tp.btnCommit.isEnabled() || tp.btnRollback.isEnabled());
		} finally {
			c.createStatement().execute("DROP TABLE " + TABLE);
			c.close();
			SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(panel)::dispose);
		}
	}

	/** Presses the toolbar's New SQL button and returns the new, selected tab. */
	static SQLTabPanel newSQLTab(ConnectionPanel panel) throws Exception {
		// The button is found on the test thread; only the click runs on the event thread.
		SwingUtilities.invokeAndWait(button(panel, "New SQL")::doClick);
		return (SQLTabPanel) panel.getSelectedConnectionPanelItem();
	}

	/**
	 * Depth-first search for the first button with exactly this tool tip.
	 */
	static AbstractButton button(Component c, String toolTip) {
		if (c instanceof AbstractButton && toolTip.equals(((AbstractButton) c).getToolTipText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, toolTip);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void run(SQLTabPanel tab, String sql) {
		tab.sqlPanel.setSQL(sql);
		tab.run();
	}

	private static int count(Connection c) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + TABLE);
		rs.next();
		return rs.getInt(1);
	}

	/** Clicks the auto-commit toggle and answers the question or message it shows. */
	private static JOptionPane answer(TransactionPanel tp, final int option) throws Exception {
		// The click must run with invokeLater, not invokeAndWait, because it opens a modal dialog
		// that blocks that event-thread task until it is answered; the test thread polls for the
		// dialog meanwhile.
		SwingUtilities.invokeLater(tp.chkAutoCommit::doClick);
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// A JDialog whose first content component is a JOptionPane is taken to be the
				// question or message being waited for.
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Setting the value closes the dialog with that option; the empty task that
					// follows lets queued event-thread work run before the caller checks the
					// state.
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					SwingUtilities.invokeAndWait(() -> { });
					return pane;
				}
			}
			Thread.sleep(50);
		}
		// No dialog appeared within 200 × 50 ms = 10 s.
		throw new AssertionError("no question");
	}
}
