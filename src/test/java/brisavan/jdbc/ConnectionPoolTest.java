/*
 * Checks against a MariaDB server that a connection given back to ConnectionPool is handed out
 * again. A request made while that connection is out must get a different one.
 */
package brisavan.jdbc;

import static org.junit.Assert.*;

import dbtree.TestDatabases;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class ConnectionPoolTest {

	static long connectionId(Connection c) throws Exception {
		// CONNECTION_ID is the server's id for the session, so equal ids mean the same physical
		// connection.
		ResultSet rs = c.createStatement().executeQuery("SELECT CONNECTION_ID()");
		rs.next();
		return rs.getLong(1);
	}

	@Test
	public void handsOutAndTakesBackAConnection() throws Exception {
		// The path of the jar or directory the MariaDB driver class was loaded from, which the
		// pool uses to load the driver.
		String jar = new File(Class.forName(TestDatabases.MARIADB_DRIVER).getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
		ConnectionPool pool = new ConnectionPool(jar, TestDatabases.MARIADB_DRIVER, TestDatabases.MARIADB_URL,
				TestDatabases.USER, TestDatabases.PASSWORD);
		Connection first = pool.getConnection();
		long id = connectionId(first);
		pool.poolConnection(first);
		Connection second = pool.getConnection();
		assertEquals(id, connectionId(second));
		Connection third = pool.getConnection();
		// second is still out, so third must be a new session.
		assertTrue(id != connectionId(third));
		try {
			third.setCatalog("no_such_database");
			fail();
		} catch (SQLException expected) { // the driver's own error, not a wrapped one
		}
		// Both are given back so the pool ends with nothing handed out.
		pool.poolConnection(second);
		pool.poolConnection(third);
	}
}
