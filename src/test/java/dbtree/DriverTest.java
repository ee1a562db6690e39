/*
 * Drives the whole application through Driver.main in a fresh user home. It covers start-up with
 * and without a saved configuration, and restoring a session saved from an open MariaDB connection
 * tab with its tabs, divider and texts. The restored session asks for the login on first use and
 * saves itself again on File/Exit. Windows are found and clicked through helpers shared with
 * DBTreeFrameMenusTest, and each modal dialog is answered only after the thread that showed it
 * waits in its modal loop. Listeners registered globally by start-up or by the test are removed,
 * so they cannot block later tests.
 */
package dbtree;

import static dbtree.gui.DBTreeFrameMenusTest.click;
import static dbtree.gui.DBTreeFrameMenusTest.find;
import static dbtree.gui.DBTreeFrameMenusTest.item;
import static dbtree.gui.DBTreeFrameMenusTest.waitFor;
import static dbtree.gui.DBTreeFrameMenusTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brisavan.exception.ExceptionHandler;
import brisavan.exception.GuiExceptionReporter;
import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.DBTreeFrameMenusTest;
import dbtree.gui.EstablishConnectionDialog;
import dbtree.gui.NewConnectionDialog;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.gui.connectionpanel.SQLTabPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.connectionpanel.actions.NewSQLTabAction;
import dbtree.gui.connectionpanel.actions.NewWorkbookTabAction;
import dbtree.termination.TerminationManager;
import dbtree.termination.TerminationManagerFactory;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DriverTest {

	/** Without a configuration file the start-up says it is empty; with one it offers a New Connection to it. */
	@Test(timeout = 60000)
	public void startUp() throws Exception {
		TestDatabases.newUserHome();
		// Driver.main runs on its own thread because it blocks in the modal message, which the
		// test thread then finds and answers.
		Thread main = start();
		JDialog message = shownBy(main, JDialog.class, "Message");
		assertEquals("Your Configuration is empty.  To edit your configuration go to File/Edit Configuration.",
				find(message, JOptionPane.class, p -> true).getMessage());
		// Even with an empty configuration, start-up has written the SQL keywords file.
		assertTrue(FileConfig.getSQLKeywordsFile().isFile());
		// Done while the frame that owns the reporter is at hand, before OK lets start-up finish.
		removeExceptionReporter(message.getOwner());
		click(message, "OK");
		// Joined with a limit, so a start-up that never returns fails the assertion instead of
		// blocking the test.
		main.join(20000);
		assertFalse(main.isAlive());
		// Connection/New Connection still opens the dialog; its window's close button cancels it
		DBTreeFrame frame = (DBTreeFrame) message.getOwner();
		// Queued on the event thread because the dialog this item opens is modal and would block
		// invokeAndWait.
		SwingUtilities.invokeLater(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		NewConnectionDialog empty = window(NewConnectionDialog.class, "New Connection");
		// The same event the window's close button sends.
		SwingUtilities.invokeAndWait(() -> empty.dispatchEvent(new WindowEvent(empty, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !empty.isShowing());
		// Cancelling added no connection to the frame's model.
		assertEquals(0, frame.getDBTreeConnectionModel().getDBTreeConnectionCount());

		// A second start, this time in a new user home that holds a saved MariaDB configuration.
		TestDatabases.newUserHome();
		FileConfig.getDBTreeDirectory().mkdir();
		TestConnections.mariadbConfiguration().getDBTreeConfiguration().save();
		main = start();
		NewConnectionDialog dialog = window(NewConnectionDialog.class, "New Connection");
		// The combo box preselects the saved configuration, and its URL identifies that
		// configuration.
		DBTreeConnectionConfiguration offered = (DBTreeConnectionConfiguration) find(dialog, JComboBox.class, c -> true).getSelectedItem();
		assertEquals(TestDatabases.MARIADB_URL, offered.getUrl());
		removeExceptionReporter(dialog.getOwner());
		// Cancel lets Driver.main return.
		click(dialog, "Cancel");
		main.join(20000);
		assertFalse(main.isAlive());
	}

	/** A session saved from a frame with a MariaDB tab (a workbook, a selected SQL tab and a tab made with no argument)
	 * is restored by the next start; the login is asked on first use, and closing its window cancels it; File/Exit saves
	 * the session again. */
	@Test(timeout = 60000)
	public void restoresLastSession() throws Exception {
		TestDatabases.newUserHome();
		FileConfig.getDBTreeDirectory().mkdir();
		DBTreeConnectionConfiguration cc = TestConnections.mariadbConfiguration();
		cc.getDBTreeConfiguration().save();
		final ConnectionPanel panel = TestConnections.openConnectionTab(cc);
		SwingUtilities.invokeAndWait(() -> {
			// Buttons are found by the type of their action: first a new workbook tab, then a new
			// SQL tab, which getTab(1) then reaches.
			find(panel, JButton.class, b -> b.getAction() instanceof NewWorkbookTabAction).doClick();
			find(panel, JButton.class, b -> b.getAction() instanceof NewSQLTabAction).doClick();
			find(panel.getTab(1), StyledEntryPane.class, p -> true).setText("select 42");
			// Its class has only a no-argument constructor, so restoring it must work without
			// arguments.
			panel.addTab("no argument", new NoArgumentTab());
			panel.setDividerLocation(300);
		});
		// Finds this panel's frame among the open frames; the restored copy is looked up at the
		// same index after the frames already open.
		int index = 0;
		while (DBTreeFrame.getDBTreeFrame(index) != SwingUtilities.getWindowAncestor(panel)) {
			index++;
		}
		// Saved while connected, then the connection is closed, so nothing connected carries over
		// into the restore.
		new SessionSaver().saveSession(FileConfig.getLastSessionFile());
		panel.getDBTreeConnection().closeConnections();

		int before = DBTreeFrame.getDBTreeFrameCount();
		// Called on the test thread, so it has to return once the session is restored.
		Driver.main(new String[0]);
		DBTreeFrame frame = DBTreeFrame.getDBTreeFrame(before + index);
		assertEquals(1, frame.getConnectionPanelCount());
		ConnectionPanel restored = frame.getConnectionPanel(0);
		assertEquals(cc.getConnectionId(), restored.getDBTreeConnection().getDBTreeConnectionConfiguration().getConnectionId());
		// Restoring does not connect; the login is asked for only when a tab is used.
		assertFalse(restored.getDBTreeConnection().isConnected());
		assertEquals(300, restored.getDividerLocation());
		assertEquals(3, restored.getTabCount());
		assertEquals(panel.getTabName(1), restored.getTabName(1));
		// The third tab was rebuilt through its no-argument constructor, and initFromXML stored
		// the saved value "restored".
		assertEquals("restored", ((NoArgumentTab) restored.getTab(2)).text);
		// The SQL tab was selected when the session was saved and is selected again.
		final SQLTabPanel sql = (SQLTabPanel) restored.getSelectedConnectionPanelItem();
		assertEquals("select 42", sql.getSaveXML().getValue());

		// The SQL tab is a Runnable; running it needs a connection, so it shows the login dialog
		// on this thread.
		Thread closed = new Thread(sql);
		closed.start();
		EstablishConnectionDialog canceled = shownBy(closed, EstablishConnectionDialog.class, "Establish Connection");
		SwingUtilities.invokeAndWait(() -> canceled.dispatchEvent(new WindowEvent(canceled, WindowEvent.WINDOW_CLOSING)));
		closed.join(20000);
		assertFalse(closed.isAlive());
		// Cancelling the login ends the run and leaves the connection closed.
		assertFalse(restored.getDBTreeConnection().isConnected());

		Thread run = new Thread(sql);
		run.start();
		EstablishConnectionDialog login = shownBy(run, EstablishConnectionDialog.class, "Establish Connection");
		// Only the password field is filled in before Okay.
		SwingUtilities.invokeAndWait(() -> find(login, JPasswordField.class, f -> true).setText(TestDatabases.PASSWORD));
		click(login, "Okay");
		run.join(20000);
		assertTrue(restored.getDBTreeConnection().isConnected());

		// File/Exit of the last window: the start-up's termination listener saves the session (ours then stops the exit)
		for (int n = DBTreeFrame.getDBTreeFrameCount(); n > 1; n--) {
			// A final copy for the lambda below.
			final int left = n - 1;
			SwingUtilities.invokeLater(DBTreeFrame.getDBTreeFrame(DBTreeFrame.getDBTreeFrame(0) == frame ? 1 : 0)::attemptToClose);
			click(window(JDialog.class, "Just Curious"), "Yes");
			waitFor(() -> DBTreeFrame.getDBTreeFrameCount() == left);
		}
		// With the file deleted, any content it has later must come from the save at exit.
		FileConfig.getLastSessionFile().delete();
		final boolean[] terminated = new boolean[1];
		TerminationManager.TerminationListener stop = new TerminationManager.TerminationListener() {
			public TerminationManager.TerminationVeto terminationAcceptable(TerminationManager.TerminationEvent e) {
				// No veto, so termination goes on to the terminate calls.
				return null;
			}
			public void terminate(TerminationManager.TerminationEvent e) {
				terminated[0] = true;
				throw new Error("stops the termination before System.exit"); // not an Exception, so not caught there
			}
		};
		TerminationManagerFactory.getInstance().addTerminationListener(stop);
		try {
			// Queued for later because the confirmation this click opens is modal.
			SwingUtilities.invokeLater(item(frame, "File", "Exit")::doClick);
			click(window(JDialog.class, "Just Curious"), "Yes");
			waitFor(() -> terminated[0]);
		} finally {
			// Removed in finally so later exits are not stopped by it.
			TerminationManagerFactory.getInstance().removeTerminationListener(stop);
		}
		// The session file written at exit holds the restored SQL tab's text.
		assertTrue(new String(IOUtils.getFileContentsAsByteArray(FileConfig.getLastSessionFile())).contains("select 42"));
		restored.getDBTreeConnection().closeConnections();
	}

	@After
	public void disposeDialogs() throws Exception {
		// Reuses DBTreeFrameMenusTest's disposeDialogs after each test.
		new DBTreeFrameMenusTest().disposeDialogs();
	}

	/** A saved tab whose class has only a no-argument constructor. */
	public static class NoArgumentTab extends JPanel implements Saveable {
		ConnectionPanel connectionPanel;
		File saveFile;
		String text;

		public boolean isSessionPersistable() {
			return true;
		}

		public XmlElement getSaveXML() {
			// Each save writes the same element, so a restored tab whose text is "restored" proves
			// initFromXML ran on saved XML.
			return new XmlElement("text", "restored");
		}

		public void initFromXML(XmlElement root) {
			// The only place text is set, so it stays null until the tab is restored.
			text = root.getValue();
		}

		public ImageIcon getIcon() {
			return null;
		}

		public ConnectionPanel getConnectionPanel() {
			return connectionPanel;
		}

		public void setConnectionPanel(ConnectionPanel connectionPanel) {
			this.connectionPanel = connectionPanel;
		}

		public void setSaveFile(File saveFile) {
			this.saveFile = saveFile;
		}

		public File getSaveFile() {
			return saveFile;
		}
	}

	private static Thread start() {
		Thread main = new Thread(() -> {
			try {
				Driver.main(new String[0]);
			} catch (Exception e) {
				// Checked exceptions are rethrown unchecked because a Runnable cannot throw them.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a Driver.main stuck in a modal dialog does not keep the JVM alive.
		main.setDaemon(true);
		main.start();
		return main;
	}

	/** The modal dialog that the thread shows, once the thread waits in its modal loop: hidden sooner, it can leave the thread waiting for good. */
	private static <T extends Window> T shownBy(Thread shows, Class<T> type, String title) throws Exception {
		T dialog = window(type, title);
		// The thread counts as inside the modal loop once it is WAITING with
		// java.awt.WaitDispatchSupport on its stack.
		waitFor(() -> shows.getState() == Thread.State.WAITING
			&& Arrays.stream(shows.getStackTrace()).anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport")));
		return dialog;
	}

	/** The start-up hands later exceptions to a modal reporter on its frame; take it off so later tests can't block. */
	private static void removeExceptionReporter(Window frame) {
		// Each GuiExceptionReporter among the frame's owned windows is unregistered from the
		// static ExceptionHandler.
		for (Window w : frame.getOwnedWindows()) {
			if (w instanceof GuiExceptionReporter) {
				ExceptionHandler.removeExceptionHandlerListener((GuiExceptionReporter) w);
			}
		}
	}
}
