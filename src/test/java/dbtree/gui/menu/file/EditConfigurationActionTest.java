/*
 * Checks File/Edit Configuration... on a frame built from a MariaDB configuration and never made
 * visible. Each of two clicks must show a MainConfigurationDialog that is owned by the frame and
 * whose lists include the MariaDB URL. The second click must bring back the same dialog instance
 * as the first. Helpers poll for the dialog and search its component tree for a JList entry.
 */
package dbtree.gui.menu.file;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.configuration.MainConfigurationDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EditConfigurationActionTest {

	/** File/Edit Configuration opens the configuration dialog on the frame's configuration, again after closing. */
	@Test
	public void opensConfigurationDialogOfFrame() throws Exception {
		TestDatabases.newUserHome();
		final DBTreeConfiguration configuration = TestConnections.mariadbConfiguration().getDBTreeConfiguration();
		final DBTreeFrame[] frame = new DBTreeFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new DBTreeFrame(configuration));
		JMenu file = frame[0].getJMenuBar().getMenu(0);
		JMenuItem item = null;
		for (int i = 0; i < file.getItemCount(); i++) {
			// getItem gives null for entries that are not menu items, such as separators, hence
			// the null check; the last match is kept.
			if (file.getItem(i) != null && "Edit Configuration...".equals(file.getItem(i).getText())) {
				item = file.getItem(i);
			}
		}
		assertNotNull(item);

		MainConfigurationDialog first = null;
		for (int round = 0; round < 2; round++) {
			// invokeLater leaves the test thread free to poll for the dialog.
			SwingUtilities.invokeLater(item::doClick);
			MainConfigurationDialog dialog = waitForDialog();
			assertSame(frame[0], dialog.getOwner());
			assertTrue(listsConnection(dialog, TestDatabases.MARIADB_URL));
			if (first == null) {
				first = dialog;
			}
			// Both rounds must yield one dialog instance, so the dialog is reused rather than
			// rebuilt.
			assertSame(first, dialog);
			// Hiding the dialog lets the second round open it again.
			SwingUtilities.invokeAndWait(dialog::hide);
		}
	}

	private static MainConfigurationDialog waitForDialog() throws Exception {
		// Polls every 50 ms, up to 200 times, for a showing MainConfigurationDialog.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof MainConfigurationDialog && w.isShowing()) {
					return (MainConfigurationDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the configuration dialog did not open");
	}

	/**
	 * Compares String.valueOf of each list element with name and searches child containers depth
	 * first, returning true at the first hit.
	 */
	private static boolean listsConnection(Component c, String name) {
		if (c instanceof JList) {
			JList list = (JList) c;
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (name.equals(String.valueOf(list.getModel().getElementAt(i)))) {
					return true;
				}
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				if (listsConnection(child, name)) {
					return true;
				}
			}
		}
		return false;
	}
}
