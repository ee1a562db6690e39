/*
 * Tests the script tab and the procedure tab against MariaDB through one DBTreeConnection that is
 * opened before each test and closed after it. Setup and teardown both drop the test table and
 * procedure, so a run that failed earlier leaves nothing behind to clash with. Some tests call run
 * on the panels directly. The keyboard tests show the panel in a frame, wait for the editor to get
 * focus, and dispatch Ctrl-Enter key events to it.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScriptAndProcedureTabTest {
	/**
	 * The script mixes SQL statements ended by semicolons with Java-like code: a cursor opened
	 * from a select, a while loop over c.next() that reads columns as c.id and c.fact, and
	 * println. With the one inserted row it should print "row 7 <seven>\n", and it drops its own
	 * table at the end.
	 */
	static final String SCRIPT =
		"// a comment\n" +
		"CREATE TABLE sp_tab_test (id int, fact varchar(20));\n" +
		"INSERT INTO sp_tab_test (id, fact) VALUES (7, 'seven');\n" +
		"cursor c = select id, fact from sp_tab_test;\n" +
		"while (c.next()) {\n" +
		"\tprintln \"row \" + c.id + \" <\" + c.fact + \">\";\n" +
		"}\n" +
		"DROP TABLE sp_tab_test;";

	DBTreeConnection connection;

	@Before
	public void connect() throws Exception {
		connection = DBTreeConnectionFactory.getDBTreeConnection(TestConnections.mariadbConfiguration(),
			TestDatabases.USER, TestDatabases.PASSWORD);
		execute("DROP TABLE IF EXISTS sp_tab_test");
		execute("DROP PROCEDURE IF EXISTS sp_tab_test_proc");
	}

	@After
	public void close() throws Exception {
		execute("DROP TABLE IF EXISTS sp_tab_test");
		execute("DROP PROCEDURE IF EXISTS sp_tab_test_proc");
		connection.close();
	}

	/**
	 * Each call opens a fresh Statement and closes it again.
	 */
	private void execute(String sql) throws Exception {
		Statement s = connection.createStatement();
		s.execute(sql);
		s.close();
	}

	@Test
	public void scriptRunsIntoItsOutputAndReportsErrors() throws Exception {
		DBScriptTabPanel panel = new DBScriptTabPanel(connection);
		panel.setText(SCRIPT);
		panel.run();
		// The output must match exactly, so the comment line and the SQL statements add nothing to
		// it.
		assertEquals("row 7 <seven>\n", panel.output.getText());

		// a failing statement is reported in the output, replacing the last run's output
		panel.setText("SELECT * FROM sp_tab_no_such_table;");
		panel.run();
		assertTrue(panel.output.getText(), panel.output.getText().startsWith("SQL error: "));

		// a script that is not Java is reported as a compilation error
		panel.setText("int x = ;");
		panel.run();
		assertTrue(panel.output.getText(), panel.output.getText().startsWith("Compilation error: "));
	}

	@Test
	public void savedScriptTabReadsBack() throws Exception {
		DBScriptTabPanel panel = new DBScriptTabPanel(connection);
		panel.setText(SCRIPT);
		// the tab file as SaveAction writes it, read back as Driver.createTab does
		XmlElement root = new XmlElement("DBTreeTab");
		root.addChild("TabClass", panel.getClass().getName());
		root.addChild("TabXml").addChild(panel.getSaveXML());
		// The element is written out as text and parsed back from UTF-8 bytes, so the round trip
		// goes through real XML rather than the element in memory.
		XmlElement read = XmlUtil.buildXmlElement(new ByteArrayInputStream(root.toString(true).getBytes("UTF-8")));
		// The tab is rebuilt by reflection from the stored class name, through its constructor
		// that takes a DBTreeConnection; the check then needs the saved XML's value to be the
		// script text unchanged.
		Saveable opened = (Saveable) Class.forName(read.getChild("TabClass").getValue())
			.getConstructor(DBTreeConnection.class).newInstance(connection);
		opened.initFromXML(read.getChild("TabXml").getChild(0));
		assertEquals(SCRIPT, opened.getSaveXML().getValue());
	}

	@Test(timeout = 60000)
	public void procedureTabCreatesAProcedure() throws Exception {
		ProcedureTabPanel panel = new ProcedureTabPanel(connection);
		panel.procedurePane.setText(
			"CREATE PROCEDURE sp_tab_test_proc()\n" +
			"BEGIN\n" +
			"\tSELECT 1;\n" +
			"\tSELECT 2;\n" +
			"END");
		// Ctrl-Enter in the editor, as the user runs it
		StyledEntryPane pane = panel.procedurePane;
		JFrame frame = show(panel, pane);
		// Ctrl is pressed first, then Enter with the Ctrl mask, as a real key sequence would
		// arrive.
		key(pane, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
		key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		// The procedure is created off the test thread, so the test polls until something shows in
		// the bottom panel; the test's timeout bounds the wait.
		while (panel.pnlBottom.getComponentCount() == 0) {
			Thread.sleep(50);
		}
		Statement s = connection.createStatement();
		// The schema name is fixed to the test database; a count of 1 shows that the procedure
		// exists.
		ResultSet rs = s.executeQuery("SELECT count(*) FROM information_schema.routines"
			+ " WHERE routine_schema = 'dbtree_test' AND routine_name = 'sp_tab_test_proc'");
		rs.next();
		assertEquals(1, rs.getInt(1));
		s.close();
		frame.dispose();
	}

	/** Ctrl-Enter while the script runs starts no second run; once Ctrl was let go elsewhere, Enter starts none. */
	@Test(timeout = 60000)
	public void scriptRunsOnceAtATime() throws Exception {
		execute("CREATE TABLE sp_tab_test (id int)");
		DBScriptTabPanel panel = new DBScriptTabPanel(connection);
		// The script inserts one row and then sleeps for a second, which keeps the run going while
		// the later key events arrive.
		panel.setText("INSERT INTO sp_tab_test (id) VALUES (1);\ntry { Thread.sleep(1000); } catch (InterruptedException e) { }");
		StyledEntryPane pane = panel.scriptPane;
		JFrame frame = show(panel, pane);
		// All three key events are sent in one event-thread task: Ctrl, then Ctrl-Enter twice. The
		// second Ctrl-Enter arrives while the first run is under way.
		SwingUtilities.invokeAndWait(() -> {
			key(pane, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
			key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
			key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		});
		// The editor is not editable while the script runs, so becoming editable again marks the
		// end of the run.
		while (!pane.isEditable()) {
			Thread.sleep(50);
		}
		ResultSet rs = connection.createStatement().executeQuery("SELECT count(*) FROM sp_tab_test");
		rs.next();
		// One row means the second Ctrl-Enter started no second run.
		assertEquals(1, rs.getInt(1));
		// Enter is sent here with no Ctrl mask; because invokeAndWait returns after the event is
		// handled, the check right after it sees the editor still editable, so no run started.
		SwingUtilities.invokeAndWait(() -> key(pane, KeyEvent.VK_ENTER, 0));
		assertTrue(pane.isEditable());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** Shows the panel in a frame and waits for the editor to own the focus. */
	private static JFrame show(JPanel panel, StyledEntryPane pane) throws Exception {
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		// Focus arrives asynchronously after the frame is shown, so focus is requested again until
		// the editor owns it.
		while (!pane.isFocusOwner()) {
			pane.requestFocus();
			Thread.sleep(50);
		}
		return frame;
	}

	/**
	 * Sends only a KEY_PRESSED event. Enter carries '\n' as its key char and every other key
	 * carries CHAR_UNDEFINED.
	 */
	private static void key(StyledEntryPane pane, int code, int modifiers) {
		pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, modifiers, code, code == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED));
	}
}
