package dbtree.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fills rows of a CreateTableDialog by reaching into its column panel, presses OK on the calling
 * thread, and reads the created table back through JDBC metadata. The refusal test presses OK on
 * the event thread instead, because the message it raises is modal; it then polls the open windows
 * for the option pane. The table is dropped and the shared connection closed once, after all
 * tests.
 */
public class CreateTableDialogTest {
	static final String TABLE = "dbtree_ctd_test";
	static DBTreeConnection connection;

	@BeforeClass
	public static void connect() throws Exception {
		connection = DBTreeConnectionFactory.getDBTreeConnection(TestConnections.mariadbConfiguration(), TestDatabases.USER, TestDatabases.PASSWORD);
	}

	@AfterClass
	public static void drop() throws Exception {
		Statement s = connection.createStatement();
		s.execute("DROP TABLE IF EXISTS " + TABLE);
		s.close();
		connection.close();
	}

	/** Fills column row r (0-based) of the dialog's panel. */
	static void row(CreateTableDialog d, int r, String name, String type, String precision, String scale, boolean nullable, boolean primary) {
		// Six header components come first, then six per row, so row 3 starts at 6 + 6 * 3 = 24;
		// the fields at i+2 and i+3 get the scale and the precision, in that order.
		int i = 6 + 6 * r;
		((JTextField) d.pnlCreateTable.pnlColumns.getComponent(i)).setText(name);
		((JComboBox) d.pnlCreateTable.pnlColumns.getComponent(i + 1)).setSelectedItem(type);
		((JTextField) d.pnlCreateTable.pnlColumns.getComponent(i + 2)).setText(scale);
		((JTextField) d.pnlCreateTable.pnlColumns.getComponent(i + 3)).setText(precision);
		((JCheckBox) d.pnlCreateTable.pnlColumns.getComponent(i + 4)).setSelected(nullable);
		((JCheckBox) d.pnlCreateTable.pnlColumns.getComponent(i + 5)).setSelected(primary);
	}

	@Test(timeout = 30000)
	public void okCreatesTheTableFromTheFilledRows() throws Exception {
		// The second argument is left null here.
		CreateTableDialog d = new CreateTableDialog(connection, null);
		d.setVisible(true);
		// The spaces around the name must not stop the table being created under that name.
		d.pnlCreateTable.txtTableName.setText(" " + TABLE + " ");
		row(d, 0, "id", "INTEGER", "", "", false, true);
		row(d, 1, "code", "VARCHAR", "10", "", false, true);
		// Row 2 is left empty and must yield no column.
		row(d, 3, "amount", "DECIMAL", "8", "2", true, false);
		d.btnOkay.doClick();
		assertFalse(d.isVisible());

		// Columns come back in table order; INT's size is left out of the comparison, and NULLABLE
		// is 0 for NOT NULL and 1 for nullable.
		ResultSet rs = connection.getMetaData().getColumns("dbtree_test", null, TABLE, null);
		String[] expected = {"id INT 0", "code VARCHAR 10 0", "amount DECIMAL 8 2 1"};
		for (int i = 0; i < expected.length; i++) {
			assertTrue(rs.next());
			String type = rs.getString("TYPE_NAME");
			// For amount this builds "amount DECIMAL 8 2 1": size 8, 2 decimal digits, nullable.
			String size = type.equals("INT") ? "" : " " + rs.getInt("COLUMN_SIZE");
			String digits = type.equals("DECIMAL") ? " " + rs.getInt("DECIMAL_DIGITS") : "";
			assertEquals(expected[i], rs.getString("COLUMN_NAME") + " " + type + size + digits + " " + rs.getInt("NULLABLE"));
		}
		// No fourth column, so the empty row really was skipped.
		assertFalse(rs.next());
		rs.close();

		rs = connection.getMetaData().getPrimaryKeys("dbtree_test", null, TABLE);
		String keys = "";
		while (rs.next()) {
			keys += rs.getShort("KEY_SEQ") + rs.getString("COLUMN_NAME") + " ";
		}
		rs.close();
		// KEY_SEQ gives id as the key's first column and code as its second.
		assertEquals("2code 1id ", keys); // ordered by column name
	}

	@Test(timeout = 30000)
	public void anEmptyTableNameIsRefused() throws Exception {
		final CreateTableDialog d = new CreateTableDialog(connection, null);
		d.setVisible(true);
		d.pnlCreateTable.txtTableName.setText("  ");
		row(d, 0, "id", "INTEGER", "", "", false, false);
		// Posted to the event thread, since the refusal message is modal and would block this
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				d.btnOkay.doClick();
			}
		});
		JOptionPane message = null;
		// Polls every 100 ms, about ten seconds at most, for a showing dialog that holds a
		// JOptionPane.
		for (int tries = 0; message == null && tries < 100; tries++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					message = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		assertEquals("You need to supply a table name.", message.getMessage());
		// Setting the value closes the message dialog, as pressing OK would.
		message.setValue(JOptionPane.OK_OPTION);
		// The dialog stays open after the refusal, so the user can enter a name.
		assertTrue(d.isVisible());
		d.dispose();
	}
}
