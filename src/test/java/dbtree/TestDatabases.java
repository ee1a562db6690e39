package dbtree;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The local test servers that .ci/run starts, and DBTree configurations pointing at them.
 * Each server has a database dbtree_test (Firebird: /var/lib/firebird/3.0/data/dbtree_test.fdb)
 * that the user dbtree (password dbtree) may use. {@link TestConnections} makes DBTree's own entries for them.
 */
public final class TestDatabases {

	public static final String USER = "dbtree";
	public static final String PASSWORD = "dbtree";

	public static final String MARIADB_DRIVER = "com.mysql.cj.jdbc.Driver";
	public static final String MARIADB_URL = "jdbc:mysql://127.0.0.1:3306/dbtree_test";
	public static final String POSTGRESQL_DRIVER = "org.postgresql.Driver";
	public static final String POSTGRESQL_URL = "jdbc:postgresql://127.0.0.1:5432/dbtree_test";
	public static final String FIREBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
	/**
	 * After host and port comes the database file's absolute path, hence the double slash.
	 */
	public static final String FIREBIRD_URL = "jdbc:firebirdsql://127.0.0.1:3050//var/lib/firebird/3.0/data/dbtree_test.fdb";

	/**
	 * Each call opens a new connection, and the caller closes it.
	 */
	public static Connection mariadb() throws SQLException {
		return DriverManager.getConnection(MARIADB_URL, USER, PASSWORD);
	}

	public static Connection postgresql() throws SQLException {
		return DriverManager.getConnection(POSTGRESQL_URL, USER, PASSWORD);
	}

	public static Connection firebird() throws SQLException {
		return DriverManager.getConnection(FIREBIRD_URL, USER, PASSWORD);
	}

	/** Points user.home at a new temporary folder, so DBTree's ~/dbtree is a fresh one. */
	public static File newUserHome() throws Exception {
		File home = Files.createTempDirectory("dbtree-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		return home;
	}

	private TestDatabases() {
	}
}
