/*
 * Edits DBTree's configuration through MainConfigurationDialog, reaching the dialog's
 * package-visible tabs, lists and buttons directly. Each test opens the dialog from a new frame's
 * File menu on a fresh home. It then clicks New, Clone, Remove and Dismiss on the Swing thread and
 * checks the result, either in the configuration file read back with ConfigurationReader or in the
 * reopened dialog. The Dismiss click saves the file that savedConfigurationReadsBack then reads.
 */
package dbtree.gui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dbtree.FileConfig;
import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.configuration.ConfigurationReader;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.DBTreeDriver;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.DBTreeFrameMenusTest;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainConfigurationDialogTest {

	/** Two drivers and three connections made one after another with the New buttons, as the frame's
	 * File/Edit Configuration opens the dialog, one connection edited and one removed, are saved, read back and connect. */
	@Test
	public void savedConfigurationReadsBack() throws Exception {
		final DBTreeFrame[] frame = new DBTreeFrame[1];
		final MainConfigurationDialog dialog = openEditor(frame);

		final MainConfigurationDialog.DriversTab drivers = dialog.driversTab;
		// Tab 1 holds the drivers. The drivers are made one by one outside invokeAndWait, because
		// newDriver has to wait for a modal chooser.
		SwingUtilities.invokeAndWait(() -> dialog.tabs.setSelectedIndex(1));
		newDriver(drivers, "MariaDB", TestDatabases.MARIADB_DRIVER);
		newDriver(drivers, "PostgreSQL", TestDatabases.POSTGRESQL_DRIVER);

		final MainConfigurationDialog.ConnectionsTab connections = dialog.connectionsTab;
		SwingUtilities.invokeAndWait(() -> {
			dialog.tabs.setSelectedIndex(2);
			// Driver index 0 is the MariaDB entry and index 1 is PostgreSQL, in the order
			// newDriver made them.
			newConnection(connections, "Test DB", 0, TestDatabases.MARIADB_URL);
			newConnection(connections, "PG", 1, TestDatabases.POSTGRESQL_URL);
			newConnection(connections, "Gone", 0, "jdbc:none");
			// Remove applies to "Gone", the connection just made, so only two connections are
			// left.
			connections.btnRemove.doClick();
			// a click on the first entry, as the list reports it
			connections.list.setValueIsAdjusting(true);
			connections.list.setSelectedIndex(0);
			connections.list.setValueIsAdjusting(false);
			connections.txtName.setText("Maria");
			// Dismiss must close the dialog and write the configuration, which is read back below.
			dialog.btnDismiss.doClick();
		});
		assertFalse(dialog.isVisible());

		DBTreeConfiguration read = ConfigurationReader.readConfiguration(FileConfig.getConfigurationFile());
		assertEquals(2, read.getDBTreeDriverCount());
		// Each row holds the name, URL, driver class and driver name. Connection i uses driver i,
		// and "Test DB" was renamed to Maria.
		String[][] expected = { { "Maria", TestDatabases.MARIADB_URL, TestDatabases.MARIADB_DRIVER, "MariaDB" },
			{ "PG", TestDatabases.POSTGRESQL_URL, TestDatabases.POSTGRESQL_DRIVER, "PostgreSQL" } };
		assertEquals(2, read.getDBTreeConnectionCount());
		for (int i = 0; i < 2; i++) {
			DBTreeDriver driver = read.getDBTreeDriver(i);
			assertEquals(expected[i][3], driver.getDriverName());
			assertEquals(expected[i][2], driver.getDriverClass());
			// The stored classpath must equal the jar from which the test's class loader loads the
			// driver class.
			assertEquals(TestConnections.driver(expected[i][2]).getClasspath(0), driver.getClasspath(0));
			DBTreeConnectionConfiguration cc = read.getDBTreeConnection(i);
			assertEquals(expected[i][0], cc.getName());
			assertEquals(expected[i][1], cc.getUrl());
			assertEquals(TestDatabases.USER, cc.getUser());
			assertEquals(driver, cc.getDBTreeDriver());
			// Each read-back entry must still open a real connection to its server.
			DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(cc, TestDatabases.USER, TestDatabases.PASSWORD);
			assertTrue(connection.isConnected());
			connection.closeConnections();
		}
	}

	/** With no drivers, a new connection's URL typed and cloned at once is in both; after Dismiss the dialog opens again with both. */
	@Test(timeout = 60000)
	public void cloneWithoutDriverThenOpenAgain() throws Exception {
		final DBTreeFrame[] frame = new DBTreeFrame[1];
		final MainConfigurationDialog dialog = openEditor(frame);
		final MainConfigurationDialog.ConnectionsTab connections = dialog.connectionsTab;
		try {
			SwingUtilities.invokeAndWait(() -> {
				dialog.tabs.setSelectedIndex(2);
				connections.btnNew.doClick();
				connections.txtUrl.setText("jdbc:none");
				// Clone is pressed before any driver exists, so both the original and the clone
				// must carry the typed URL.
				connections.btnClone.doClick();
				for (int i = 0; i < 2; i++) {
					assertEquals("jdbc:none", ((DBTreeConnectionConfiguration) connections.model.get(i)).getUrl());
				}
				dialog.btnDismiss.doClick();
			});
			// The same dialog object is shown again from the menu and must still list both
			// connections.
			SwingUtilities.invokeLater(DBTreeFrameMenusTest.item(frame[0], "File", "Edit Configuration...")::doClick);
			DBTreeFrameMenusTest.waitFor(dialog::isShowing);
			assertEquals(2, connections.model.getSize());
		} finally {
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}

	/** On a fresh home, a new frame's File/Edit Configuration: the dialog it opens. */
	private static MainConfigurationDialog openEditor(DBTreeFrame[] frame) throws Exception {
		TestDatabases.newUserHome();
		// The dbtree folder is created first, so Dismiss can write the configuration file into it.
		FileConfig.getDBTreeDirectory().mkdirs();
		SwingUtilities.invokeAndWait(() -> frame[0] = new DBTreeFrame(new DBTreeConfiguration()));
		// invokeLater, because the editor opens as a modal dialog; the title is then polled for.
		SwingUtilities.invokeLater(DBTreeFrameMenusTest.item(frame[0], "File", "Edit Configuration...")::doClick);
		return DBTreeFrameMenusTest.window(MainConfigurationDialog.class, "Configuration Editor");
	}

	private static void newDriver(MainConfigurationDialog.DriversTab drivers, String name, String driverClass) throws Exception {
		SwingUtilities.invokeAndWait(drivers.btnNew::doClick);
		// invokeLater, because the classpath chooser is modal.
		SwingUtilities.invokeLater(drivers.btnAddClasspath::doClick);
		waitUntilShowing(drivers.chooser);
		// The jar is the one from which the test's class loader loads the driver class.
		String jar = TestConnections.driver(driverClass).getClasspath(0);
		SwingUtilities.invokeAndWait(() -> {
			drivers.chooser.setSelectedFile(new File(jar));
			drivers.chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> {
			drivers.txtName.setText(name);
			drivers.cmbDrivers.setSelectedItem(driverClass);
		});
		// A combo box that is not editable ignores setSelectedItem for an item it does not list,
		// so this checks that the driver class is among its choices.
		assertEquals(driverClass, drivers.cmbDrivers.getSelectedItem());
	}

	/**
	 * Runs inside the caller's invokeAndWait, so it touches the components directly. driver is an
	 * index into the driver combo box.
	 */
	private static void newConnection(MainConfigurationDialog.ConnectionsTab connections, String name, int driver, String url) {
		connections.btnNew.doClick();
		connections.txtName.setText(name);
		connections.cmbDrivers.setSelectedIndex(driver);
		connections.txtUrl.setText(url);
		connections.txtUser.setText(TestDatabases.USER);
	}

	private static void waitUntilShowing(Component c) throws Exception {
		// Up to 200 checks, 50 ms apart, about 10 seconds, before the assertion fails.
		for (int i = 0; i < 200 && !c.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(c.isShowing());
	}
}
