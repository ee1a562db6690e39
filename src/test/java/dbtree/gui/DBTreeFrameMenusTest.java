/*
 * Drives DBTreeFrame's File and Help menus and a connection tab's close box through Swing, and
 * provides static helpers that other GUI tests share. Clicks that may open a modal dialog are
 * queued with invokeLater, and the test thread then polls with window or waitFor until the dialog
 * or state appears. Clicks that return at once use invokeAndWait. The After method disposes any
 * dialog left showing, so a failed test does not leave a modal window in the next test's way.
 */
package dbtree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DBTreeFrameMenusTest {

	/** File: New Window, Save Session, Exit (of one of two windows; the last one: DriverTest); Help: About, Garbage Collect. */
	@Test(timeout = 60000)
	public void fileAndHelpMenus() throws Exception {
		File home = TestDatabases.newUserHome();
		final DBTreeFrame[] frame = new DBTreeFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new DBTreeFrame(new DBTreeConfiguration());
			frame[0].setVisible(true);
		});
		// The frame count is read first; the window that New Window opens is then at index count.
		int count = DBTreeFrame.getDBTreeFrameCount();
		SwingUtilities.invokeAndWait(item(frame[0], "File", "New Window...")::doClick);
		assertEquals(count + 1, DBTreeFrame.getDBTreeFrameCount());
		DBTreeFrame second = DBTreeFrame.getDBTreeFrame(count);
		assertTrue(second.isShowing());
		assertSame(frame[0].getDBTreeConfiguration(), second.getDBTreeConfiguration());

		// invokeLater, because the file chooser is modal and invokeAndWait would block until it
		// closed.
		SwingUtilities.invokeLater(item(frame[0], "File", "Save Session...")::doClick);
		final JFileChooser chooser = find(window(Dialog.class, null), JFileChooser.class, c -> true);
		final File file = new File(home, "saved-session.xml");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> { }); // after the action's save, which follows the chooser's close
		XmlElement session = XmlUtil.buildXmlElement(file);
		assertEquals("DBTreeSession", session.getName());
		// The saved session holds one frame element for each open frame, here two.
		assertEquals(DBTreeFrame.getDBTreeFrameCount(), session.getChildCount("frame"));

		// Exit asks; No keeps the window, Yes closes it while others stay open
		SwingUtilities.invokeLater(item(second, "File", "Exit")::doClick);
		click(window(Dialog.class, "Just Curious"), "No");
		// Passing 0 polls makes one pass over the windows and returns null if the question is
		// gone.
		waitFor(() -> window(Dialog.class, "Just Curious", 0) == null);
		assertTrue(second.isShowing());
		SwingUtilities.invokeLater(item(second, "File", "Exit")::doClick);
		click(window(Dialog.class, "Just Curious"), "Yes");
		// Yes removes only the second frame, so the count drops back to its value before New
		// Window.
		waitFor(() -> DBTreeFrame.getDBTreeFrameCount() == count);
		assertFalse(second.isShowing());

		SwingUtilities.invokeLater(item(frame[0], "Help", "About...")::doClick);
		Dialog about = window(Dialog.class, "About DBTree");
		assertSame(frame[0], about.getOwner());
		click(about, "Dismiss");
		waitFor(() -> !about.isShowing());

		// System.out is swapped to capture what Garbage Collect prints, and it is restored in
		// finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(item(frame[0], "Help", "Garbage Collect")::doClick);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("Pre  [") && printed.toString().contains("Post ["));
		SwingUtilities.invokeAndWait(frame[0]::dispose);
	}

	/** A connection tab's close box asks first: closing the question's window keeps the tab, Yes closes it. */
	@Test(timeout = 60000)
	public void closeBoxAsksBeforeClosingConnection() throws Exception {
		TestDatabases.newUserHome();
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		DBTreeFrame frame = (DBTreeFrame) SwingUtilities.getWindowAncestor(panel);
		JTabbedPane tabs = (JTabbedPane) panel.getParent();
		Runnable closeBox = () -> {
			Rectangle r = tabs.getBoundsAt(0);
			// A click 10 pixels from the right and 9 from the bottom of the first tab's bounds.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + r.width - 10, r.y + r.height - 9, 1, false, MouseEvent.BUTTON1));
		};
		try {
			SwingUtilities.invokeLater(closeBox);
			Dialog question = window(Dialog.class, "Close connection?");
			// Closing the question's window, rather than answering it, must keep the tab.
			SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
			waitFor(() -> !question.isShowing());
			SwingUtilities.invokeAndWait(() -> { }); // after the close box's click
			// The tab is still there after the question was closed without an answer.
			assertEquals(1, frame.getConnectionPanelCount());

			SwingUtilities.invokeLater(closeBox);
			click(window(Dialog.class, "Close connection?"), "Yes");
			waitFor(() -> frame.getConnectionPanelCount() == 0);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@After
	public void disposeDialogs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/**
	 * Returns the first item with the given text in a menu with the given title. The inner loop
	 * runs only for the menu whose title matches. getItem returns null for separators, which are
	 * skipped.
	 */
	public static JMenuItem item(DBTreeFrame frame, String menu, String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
				if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) {
					return m.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu item " + menu + "/" + text);
	}

	/**
	 * 400 polls of 50 ms give a dialog about 20 seconds to show before the test fails.
	 */
	public static <T extends Window> T window(Class<T> type, String title) throws Exception {
		T w = window(type, title, 400);
		if (w == null) {
			throw new AssertionError("no window " + title);
		}
		return w;
	}

	/**
	 * Makes polls + 1 passes over all windows, sleeping 50 ms after each miss. The title comes
	 * from a Dialog or a Frame, and a null title matches any showing window of the type.
	 */
	static <T extends Window> T window(Class<T> type, String title, int polls) throws Exception {
		for (int i = 0; i <= polls; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(t))) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked up to 602 times, 50 ms apart, about 30 seconds, before "timed
		// out" fails the test.
		for (int i = 0; !condition.call(); i++) {
			assertFalse("timed out", i > 600);
			Thread.sleep(50);
		}
	}

	/**
	 * Depth-first search that checks c itself before its children and returns the first accepted
	 * component, or null if none is accepted.
	 */
	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> accepts) {
		if (type.isInstance(c) && accepts.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, accepts);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Later on the Swing thread, as it may open a modal dialog. */
	public static void click(Window w, final String text) {
		SwingUtilities.invokeLater(find(w, AbstractButton.class, b -> text.equals(b.getText()))::doClick);
	}
}
