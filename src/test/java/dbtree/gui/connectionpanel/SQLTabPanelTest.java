/*
 * Tests the SQL tab, the keyword styling of the PL/SQL and SQL code models, and a group of popups.
 * The first test builds a table through a raw JDBC connection, opens a separate DBTreeConnection
 * for the tab, and runs one statement picked by the caret. It then checks the results table, the
 * status label and the history list, and drops the table in finally. The second test writes
 * keyword files into a fresh user home before a styled pane is built. The third test counts show
 * and hide calls on stub popups.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brisavan.gui.styledcodepane.StyledCodePane;

import dbtree.FileConfig;
import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.Popup;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class SQLTabPanelTest {

	/** The SQL tab runs the statement at the caret into a results table, put in on the event thread, and records it
	 * in the history. */
	@Test
	public void runsTheStatementAtTheCaret() throws Exception {
		// The raw connection and its statement create and drop the table on their own, so the drop
		// in finally still works after the tab's connection is closed.
		Connection c = TestDatabases.mariadb();
		Statement s = c.createStatement();
		s.execute("drop table if exists sqltabpanel_test");
		s.execute("create table sqltabpanel_test (id int, name varchar(10))");
		s.execute("insert into sqltabpanel_test values (1, 'one'), (2, 'two')");
		DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(
				TestConnections.mariadbConfiguration(), TestDatabases.USER, TestDatabases.PASSWORD);
		try {
			SQLTabPanel tab = new SQLTabPanel(connection);
			// The caret sits at "order", inside the second statement, which spans two lines. The
			// assertions expect only "select name as nm from sqltabpanel_test\n  order by id",
			// without its semicolon, to run, and neither "select 1" nor "select 3".
			String text = "select 1;\nselect name as nm from sqltabpanel_test\n  order by id;\nselect 3";
			tab.sqlPanel.setSQL(text);
			tab.sqlPanel.editor.setCaretPosition(text.indexOf("order"));
			// A one-element array lets the anonymous listener set a flag declared in the method;
			// with |= an off-thread add stays recorded even if later adds happen on the event
			// thread.
			boolean[] offEdt = new boolean[1];
			tab.pnlBottom.addContainerListener(new ContainerAdapter() {
				public void componentAdded(ContainerEvent e) {
					offEdt[0] |= !SwingUtilities.isEventDispatchThread();
				}
			});
			tab.run();
			// An empty task returns only after every event queued before it has run, so the panels
			// the run added are in place before they are read.
			SwingUtilities.invokeAndWait(() -> {}); // what the run put on the event thread is done
			assertFalse(offEdt[0]);

			QueryResultsPanel results = (QueryResultsPanel) tab.pnlBottom.getComponent(0);
			TableModel model = results.getTableModel();
			assertEquals("nm", model.getColumnName(0));
			assertEquals(2, model.getRowCount());
			assertEquals("one", model.getValueAt(0, 0));
			assertEquals("two", model.getValueAt(1, 0));
			// Only the prefix is checked, because the rest of the status text is the elapsed time,
			// which varies from run to run.
			assertTrue(results.lblStatus.getText().startsWith("2 rows in "));
			// Running the statement leaves the editor's full text unchanged.
			assertEquals(text, tab.sqlPanel.getAllSQL());

			HistoryPanel history = tab.historyPanel;
			assertEquals(1, history.history.size());
			assertEquals("select name as nm from sqltabpanel_test\n  order by id", history.history.get(0).toString());
			// Selecting the entry moves the same results panel into the history's result area; ==
			// checks that it is the same instance, not an equal copy.
			history.list.setSelectedIndex(0);
			assertTrue(history.pnlResult.getComponent(0) == results);
			history.list.clearSelection(); // as leaving the History tab does: the result goes back to Current
			assertTrue(tab.pnlBottom.getComponent(0) == results);
		} finally {
			connection.close();
			s.execute("drop table sqltabpanel_test");
			c.close();
		}
	}

	/** Keywords come from the built-in lists and the user's keyword files; comments win over keywords. */
	@Test
	public void keywordsFromFiles() throws Exception {
		// The fresh user home has no keyword files until these writes, so the pane sees exactly
		// what is written here.
		TestDatabases.newUserHome();
		FileConfig.getKeywordsDirectory().mkdirs();
		// The blank line and the padded "  twiddle  " are there on purpose; the loop below still
		// expects "twiddle" in bold.
		write(FileConfig.getSQLKeywordsFile(), "frobnicate\n\n  twiddle  \n");
		write(FileConfig.getCodeKeywordsFile(), "wibble\n");
		// no DDL keyword file at all

		StyledCodePane pane = new StyledCodePane(new PLSQLStyledCodeModel());
		// The trailing "-- select" is a line comment, and lastIndexOf finds that second "select",
		// which must come out italic.
		String text = "select frobnicate twiddle wibble begin plain -- select\n";
		pane.setText(text);
		StyledDocument doc = pane.getStyledDocument();
		for (String word : new String[] {"select", "frobnicate", "twiddle", "wibble", "begin"}) {
			assertTrue(word, StyleConstants.isBold(doc.getCharacterElement(text.indexOf(word)).getAttributes()));
		}
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(text.indexOf("plain")).getAttributes()));
		assertTrue(StyleConstants.isItalic(doc.getCharacterElement(text.lastIndexOf("select")).getAttributes()));

		// Switching the model restyles the same document; "wibble", from the code keyword file, is
		// then not bold under the SQL model.
		pane.setStyledCodeModel(new SQLStyledCodeModel());
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(text.indexOf("wibble")).getAttributes()));
	}

	/**
	 * Overwrites the file with the text in the platform's default charset.
	 */
	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	/** A group of popups is shown once, hidden once, and stays hidden. */
	@Test
	public void popupsShowAndHideOnce() {
		CountingPopup a = new CountingPopup();
		CountingPopup b = new CountingPopup();
		Popups popups = new Popups();
		popups.addPopup(a);
		popups.addPopup(b);
		// The calls are show, show, hide, hide, show, yet each stub counts one show and one hide.
		// Repeated calls are ignored, and a show after the hide does nothing.
		popups.show();
		popups.show();
		popups.hide();
		popups.hide();
		popups.show();
		assertEquals(1, a.shows);
		assertEquals(1, a.hides);
		assertEquals(1, b.shows);
		assertEquals(1, b.hides);
	}

	/**
	 * Overrides show and hide with counters, so no window is ever opened.
	 */
	static class CountingPopup extends Popup {
		int shows;
		int hides;

		public void show() {
			shows++;
		}

		public void hide() {
			hides++;
		}
	}
}
