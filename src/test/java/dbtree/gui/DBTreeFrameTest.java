package dbtree.gui;

import static dbtree.gui.DBTreeFrameMenusTest.click;
import static dbtree.gui.DBTreeFrameMenusTest.waitFor;
import static dbtree.gui.DBTreeFrameMenusTest.window;
import static org.junit.Assert.assertEquals;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DBTreeFrameTest {

	/** A connection tab's close box asks first: closing the question's window keeps the tab, Yes closes it. */
	@Test(timeout = 60000)
	public void closeBoxAsksBeforeClosingConnection() throws Exception {
		TestDatabases.newUserHome();
		ConnectionPanel panel = TestConnections.openConnectionTab(TestConnections.mariadbConfiguration());
		DBTreeFrame frame = (DBTreeFrame) SwingUtilities.getWindowAncestor(panel);
		JTabbedPane tabs = (JTabbedPane) panel.getParent();
		Runnable closeBox = () -> {
			Rectangle r = tabs.getBoundsAt(0);
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + r.width - 10, r.y + r.height - 9, 1, false, MouseEvent.BUTTON1));
		};
		SwingUtilities.invokeLater(closeBox);
		Dialog question = window(Dialog.class, "Close connection?");
		SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !question.isShowing());
		SwingUtilities.invokeAndWait(() -> { }); // after the close box's click
		assertEquals(1, frame.getConnectionPanelCount());

		SwingUtilities.invokeLater(closeBox);
		click(window(Dialog.class, "Close connection?"), "Yes");
		waitFor(() -> frame.getConnectionPanelCount() == 0);
	}

	@After
	public void disposeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
