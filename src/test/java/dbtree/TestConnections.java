package dbtree;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.DBTreeDriver;

import java.io.File;

/**
 * DBTree configuration entries for the test servers of {@link TestDatabases}.
 */
public final class TestConnections {

	/** A driver entry as a user makes it: the driver's jar and its class. */
	public static DBTreeDriver driver(String className) throws Exception {
		DBTreeDriver driver = new DBTreeDriver();
		driver.setDriverID(className.hashCode());
		driver.setDriverName(className);
		driver.setDriverClass(className);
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
		cc.setConnectionId(url.hashCode());
		cc.setName(url);
		cc.setDBTreeDriver(driver);
		cc.setUrl(url);
		cc.setUser(TestDatabases.USER);
		cc.setPassword(TestDatabases.PASSWORD);
		cc.setAutoCommit(true);
		configuration.addDBTreeConnection(cc);
		return cc;
	}

	public static DBTreeConnectionConfiguration mariadbConfiguration() throws Exception {
		return configuration(TestDatabases.MARIADB_DRIVER, TestDatabases.MARIADB_URL);
	}

	private TestConnections() {
	}
}
