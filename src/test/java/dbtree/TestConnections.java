package dbtree;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.DBTreeDriver;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * DBTree configuration entries for the test servers of {@link TestDatabases}.
 */
public final class TestConnections {

	/** A driver entry as a user makes it: the driver's jar and its class. */
	public static DBTreeDriver driver(String className) throws Exception {
		DBTreeDriver driver = new DBTreeDriver();
		// The class name's hash is the ID, so every call for one driver class gives the same ID.
		driver.setDriverID(className.hashCode());
		driver.setDriverName(className);
		driver.setDriverClass(className);
		// The jar is wherever the test run loaded the class from, so the class must be on the test
		// classpath. Going through toURI turns escaped characters, such as spaces, into a real
		// file path.
		File jar = new File(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI());
		driver.addClasspath(jar.getAbsolutePath());
		return driver;
	}

	/** A connection entry of a new configuration, its driver added to the configuration too. */
	public static DBTreeConnectionConfiguration configuration(String className, String url) throws Exception {
		DBTreeConfiguration configuration = new DBTreeConfiguration();
		DBTreeDriver driver = driver(className);
		configuration.addDBTreeDriver(driver);
		DBTreeConnectionConfiguration cc = new DBTreeConnectionConfiguration(configuration);
		// The URL's hash is the ID, so entries for one URL always share an ID.
		cc.setConnectionId(url.hashCode());
		cc.setName(url);
		cc.setDBTreeDriver(driver);
		cc.setUrl(url);
		cc.setUser(TestDatabases.USER);
		cc.setPassword(TestDatabases.PASSWORD);
		cc.setAutoCommit(true);
		// The entry is added only once every field is set. It is built with this configuration, so
		// the frame made from cc.getDBTreeConfiguration() holds both it and its driver.
		configuration.addDBTreeConnection(cc);
		return cc;
	}

	public static DBTreeConnectionConfiguration mariadbConfiguration() throws Exception {
		return configuration(TestDatabases.MARIADB_DRIVER, TestDatabases.MARIADB_URL);
	}

	public static DBTreeConnectionConfiguration postgresqlConfiguration() throws Exception {
		return configuration(TestDatabases.POSTGRESQL_DRIVER, TestDatabases.POSTGRESQL_URL);
	}

	public static DBTreeConnectionConfiguration firebirdConfiguration() throws Exception {
		return configuration(TestDatabases.FIREBIRD_DRIVER, TestDatabases.FIREBIRD_URL);
	}

	/** A shown frame of the entry's configuration with a tab connected to the entry's server, as the frame adds it. */
	public static ConnectionPanel openConnectionTab(final DBTreeConnectionConfiguration cc) throws Exception {
		// Connects on the calling thread. Only building the frame runs on the Swing thread.
		final DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(cc, TestDatabases.USER, TestDatabases.PASSWORD);
		// The one-element array carries the panel out of the anonymous Runnable, which can only
		// capture final locals.
		final ConnectionPanel[] panel = new ConnectionPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DBTreeFrame frame = new DBTreeFrame(cc.getDBTreeConfiguration());
				panel[0] = frame.addNewConnection(cc, connection, TestDatabases.USER, false, true);
				frame.setVisible(true);
			}
		});
		// invokeAndWait returns only after run has finished, so the slot is filled here. An
		// exception in run comes back as InvocationTargetException.
		return panel[0];
	}

	private TestConnections() {
	}
}
