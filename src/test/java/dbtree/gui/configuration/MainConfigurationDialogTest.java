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
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Component;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainConfigurationDialogTest {

	/** A driver and a connection made in the dialog as a user makes them are saved, read back and connect. */
	@Test
	public void savedConfigurationReadsBack() throws Exception {
		TestDatabases.newUserHome();
		FileConfig.getDBTreeDirectory().mkdirs();
		final String jar = TestConnections.driver(TestDatabases.MARIADB_DRIVER).getClasspath(0);
		final MainConfigurationDialog[] holder = new MainConfigurationDialog[1];
		SwingUtilities.invokeAndWait(() -> holder[0] = new MainConfigurationDialog(new DBTreeFrame(new DBTreeConfiguration())));
		final MainConfigurationDialog dialog = holder[0];
		SwingUtilities.invokeLater(dialog::show);
		waitUntilShowing(dialog);

		final MainConfigurationDialog.DriversTab drivers = dialog.driversTab;
		SwingUtilities.invokeAndWait(() -> {
			dialog.tabs.setSelectedIndex(1);
			drivers.btnNew.doClick();
		});
		SwingUtilities.invokeLater(drivers.btnAddClasspath::doClick);
		waitUntilShowing(drivers.chooser);
		SwingUtilities.invokeAndWait(() -> {
			drivers.chooser.setSelectedFile(new File(jar));
			drivers.chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> {
			drivers.txtName.setText("MariaDB");
			drivers.cmbDrivers.setSelectedItem(TestDatabases.MARIADB_DRIVER);
		});
		assertEquals(TestDatabases.MARIADB_DRIVER, drivers.cmbDrivers.getSelectedItem());

		final MainConfigurationDialog.ConnectionsTab connections = dialog.connectionsTab;
		SwingUtilities.invokeAndWait(() -> {
			dialog.tabs.setSelectedIndex(2);
			connections.btnNew.doClick();
			connections.txtName.setText("Test DB");
			connections.cmbDrivers.setSelectedIndex(0);
			connections.txtUrl.setText(TestDatabases.MARIADB_URL);
			connections.txtUser.setText(TestDatabases.USER);
			dialog.btnDismiss.doClick();
		});
		assertFalse(dialog.isVisible());

		DBTreeConfiguration read = ConfigurationReader.readConfiguration(FileConfig.getConfigurationFile());
		assertEquals(1, read.getDBTreeDriverCount());
		DBTreeDriver driver = read.getDBTreeDriver(0);
		assertEquals("MariaDB", driver.getDriverName());
		assertEquals(TestDatabases.MARIADB_DRIVER, driver.getDriverClass());
		assertEquals(jar, driver.getClasspath(0));
		assertEquals(1, read.getDBTreeConnectionCount());
		DBTreeConnectionConfiguration cc = read.getDBTreeConnection(0);
		assertEquals("Test DB", cc.getName());
		assertEquals(TestDatabases.MARIADB_URL, cc.getUrl());
		assertEquals(TestDatabases.USER, cc.getUser());
		assertEquals(driver, cc.getDBTreeDriver());

		DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(cc, TestDatabases.USER, TestDatabases.PASSWORD);
		assertTrue(connection.isConnected());
		connection.closeConnections();
	}

	private static void waitUntilShowing(Component c) throws Exception {
		for (int i = 0; i < 200 && !c.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(c.isShowing());
	}
}
