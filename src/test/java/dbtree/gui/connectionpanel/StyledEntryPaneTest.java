/*
 * Tests the SQL editor's column completion and its hover cards against MariaDB. The first test
 * opens a full connection tab with an SQL tab, types after a table name, and rests the mouse on
 * names while a replaced PopupFactory records the thread each popup is requested on. The second
 * test builds a bare editor over a proxy connection that records every result set it hands out,
 * and checks that they are all closed. The helpers dispatch synthetic key and mouse events on the
 * event thread and poll all windows for a component of a given type that is showing.
 */
package dbtree.gui.connectionpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.CatalogSchemaView;
import dbtree.gui.IndexesView;
import dbtree.gui.TableView;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StyledEntryPaneTest {
	static final String TABLE = "dbtree_sep_test";

	/** Typing "table." lists its columns, typed letters pick one and Enter inserts its name;
	 *  resting the mouse on a table or catalog name shows its card, from the event thread. */
	@Test(timeout = 60000)
	public void columnCompletionAndHoverCards() throws Exception {
		TestDatabases.newUserHome();
		Connection c = TestDatabases.mariadb();
		Statement s = c.createStatement();
		// CREATE OR REPLACE lets a rerun start over; the index exists so that the table's hover
		// card has an index to list.
		s.execute("CREATE OR REPLACE TABLE " + TABLE + " (id INT PRIMARY KEY, name VARCHAR(20) NOT NULL, amount DECIMAL(8,2))");
		s.execute("CREATE INDEX sep_name_idx ON " + TABLE + " (name)");
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		try {
			final StyledEntryPane editor = TransactionPanelTest.newSQLTab(panel).sqlPanel.editor;
			SwingUtilities.invokeAndWait(() -> {
				editor.setText("select " + TABLE);
				editor.setCaretPosition(editor.getDocument().getLength());
				// Typing '.' right after the table name opens code insight for its columns.
				type(editor, '.', KeyEvent.VK_PERIOD);
			});
			assertNotNull(editor.codeInsight);
			ListModel columns = editor.codeInsightList.getModel();
			// Three columns are listed in alphabetical order, each as name, type and nullability.
			// DECIMAL(8,2) is shown as "DECIMAL(8)" and INT as "INT(10)".
			assertEquals(3, columns.getSize());
			assertEquals("amount DECIMAL(8) nullable", columns.getElementAt(0));
			assertEquals("id INT(10) not nullable", columns.getElementAt(1));
			SwingUtilities.invokeAndWait(() -> {
				// The uppercase 'N' narrows the list to the column "name", and Enter puts that
				// name after the dot and closes code insight.
				type(editor, 'N', KeyEvent.VK_N);
				type(editor, '\n', KeyEvent.VK_ENTER);
			});
			assertEquals("select " + TABLE + ".name", editor.getText());
			assertNull(editor.codeInsight);

			String text = "select id from " + TABLE + ";\nshow tables from dbtree_test";
			// The table name sits in the first statement and the catalog name in the second, so
			// each can be hovered.
			editor.setText(text);
			boolean[] offEdt = new boolean[1];
			PopupFactory factory = PopupFactory.getSharedInstance();
			// The shared factory is global, so it is swapped for one that notes any popup
			// requested off the event thread, and it is restored in finally.
			PopupFactory.setSharedInstance(new PopupFactory() {
				public Popup getPopup(Component owner, Component contents, int x, int y) {
					offEdt[0] |= !SwingUtilities.isEventDispatchThread();
					return super.getPopup(owner, contents, x, y);
				}
			});
			try {
				// Resting on the table name must show a TableView with the column labels and the
				// "<pk>" label, and an IndexesView with the index.
				hover(editor, text.indexOf(TABLE));
				TableView card = waitFor(TableView.class);
				assertTrue(hasLabel(card, "amount") && hasLabel(card, "<pk>"));
				assertTrue(hasLabel(waitFor(IndexesView.class), "sep_name_idx"));
				// Resting on the catalog name shows its card listing the table; find sees only
				// showing components, so a null TableView means the table card went away.
				hover(editor, text.indexOf("dbtree_test"));
				assertTrue(hasLabel(waitFor(CatalogSchemaView.class), TABLE));
				assertNull(find(TableView.class));
			} finally {
				PopupFactory.setSharedInstance(factory);
			}
			assertFalse(offEdt[0]);
		} finally {
			s.execute("DROP TABLE " + TABLE);
			c.close();
			SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(panel)::dispose);
		}
	}

	/** Resting the mouse on a word that names nothing closes the catalog and schema lists it was looked up in. */
	@Test(timeout = 60000)
	public void hoverClosesTheListsItReads() throws Exception {
		TestDatabases.newUserHome();
		// A Vector is used because the proxy may add result sets from the thread doing the lookup
		// while the test thread reads the list.
		List<ResultSet> lists = new Vector<ResultSet>();
		DBTreeConnection real = DBTreeConnectionFactory.getDBTreeConnection(TestConnections.mariadbConfiguration(),
			TestDatabases.USER, TestDatabases.PASSWORD);
		StyledEntryPane editor = new StyledEntryPane((DBTreeConnection) tracking(real, DBTreeConnection.class, lists));
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				editor.setText("select nothing_here");
				frame.add(editor);
				frame.setSize(400, 200);
				frame.setVisible(true);
			});
			// Offset 7 is the start of "nothing_here", right after "select ".
			hover(editor, 7);
			// Polls for up to 200 × 50 ms = 10 s until exactly two result sets are recorded and
			// both are closed.
			for (int i = 0; i < 200 && !(lists.size() == 2 && lists.get(0).isClosed() && lists.get(1).isClosed()); i++) {
				Thread.sleep(50);
			}
			assertEquals(2, lists.size());
			assertTrue(lists.get(0).isClosed() && lists.get(1).isClosed());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
			real.close();
		}
	}

	/** The object as the type, recording each result set its connections and their metadata hand out. */
	private static Object tracking(Object target, Class<?> type, List<ResultSet> lists) {
		// Forwards each call of the interface to the target and rethrows the cause of an
		// InvocationTargetException, so callers see the original exception. A returned Connection
		// or DatabaseMetaData is wrapped again using the method's declared return type, so result
		// sets obtained through getMetaData() are recorded too.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
			Object r;
			try {
				m.setAccessible(true);
				r = m.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (r instanceof ResultSet) {
				lists.add((ResultSet) r);
			}
			return r instanceof Connection || r instanceof DatabaseMetaData ? tracking(r, m.getReturnType(), lists) : r;
		});
	}

	/**
	 * A newline gets no KEY_TYPED event, so Enter arrives only as a press and a release.
	 */
	private static void type(Component c, char ch, int code) {
		long now = System.currentTimeMillis();
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
		if (ch != '\n') {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
		}
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
	}

	private static void hover(final StyledEntryPane editor, final int offset) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Two characters past the offset lands inside the word rather than on its edge;
				// the y value is the middle of that line.
				Rectangle r = editor.modelToView(offset + 2);
				editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, r.x, r.y + r.height / 2, 0, false));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Polls every 50 ms, up to 200 times (about 10 s), then fails the test.
	 */
	private static <T extends Component> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = find(type);
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type + " not shown");
	}

	private static <T extends Component> T find(Class<T> type) {
		for (Window w : Window.getWindows()) {
			T found = find(w, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth first. A match that is not showing is skipped, but its children are still searched.
	 */
	private static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c) && c.isShowing()) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at the direct children of the container, not deeper.
	 */
	private static boolean hasLabel(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
				return true;
			}
		}
		return false;
	}
}
