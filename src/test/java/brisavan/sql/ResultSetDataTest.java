/*
 * Checks ResultSetData against MariaDB. It copies a query's rows so they can be read after the
 * connection is closed, through a cached ResultSet. That result set finds columns by name in any
 * case, reports SQL NULL through wasNull, refuses updates and parses dates and times held as text.
 */
package brisavan.sql;

import static org.junit.Assert.*;

import dbtree.TestDatabases;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Time;
import java.time.LocalDate;

import org.junit.Test;

public class ResultSetDataTest {

	@Test
	public void cachesARealResultSetAndReadsItBackByNameInEitherCase() throws Exception {
		Connection c = TestDatabases.mariadb();
		Statement s = c.createStatement();
		try {
			s.execute("DROP TABLE IF EXISTS rsdata_test");
			s.execute("CREATE TABLE rsdata_test (id INT, name VARCHAR(20), amount DECIMAL(6,2))");
			s.execute("INSERT INTO rsdata_test VALUES (1, 'one', 1.50), (2, NULL, NULL)");
			ResultSetData data = new ResultSetData(s.executeQuery("SELECT id, name, amount FROM rsdata_test ORDER BY id"));
			// Closed before any read, so every value must already be held in data.
			c.close();

			ResultSet rs = data.getCachedResultSet();
			assertEquals(3, rs.getMetaData().getColumnCount());
			// The column was created as name, and "Name" still finds it at index 2.
			assertEquals(2, rs.findColumn("Name"));
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("ID"));
			assertEquals("one", rs.getString("name"));
			// The INT column read as text gives "1".
			assertEquals("1", rs.getString(1));
			assertEquals(1.5, rs.getDouble("AMOUNT"), 0);
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			assertNull(rs.getString("NAME"));
			assertTrue(rs.wasNull());
			// SQL NULL read as int gives 0, as JDBC getInt does.
			assertEquals(0, rs.getInt("amount"));
			assertFalse(rs.next());
			try {
				rs.getString("missing");
				fail();
			} catch (SQLException expected) {
			}
			try {
				// Updates fail with SQLFeatureNotSupportedException, a subclass of SQLException.
				rs.updateInt(1, 5);
				fail();
			} catch (SQLFeatureNotSupportedException expected) {
			}
		} finally {
			// A fresh connection is needed because c was closed, and the table is dropped even
			// when an assertion fails.
			c = TestDatabases.mariadb();
			c.createStatement().execute("DROP TABLE IF EXISTS rsdata_test");
			c.close();
		}
	}

	/** Dates and times kept as text are read back, and typed getObject converts the value to the type asked for. */
	@Test
	public void readsDatesFromTextAndConvertsTypedValues() throws Exception {
		Connection c = TestDatabases.mariadb();
		ResultSetData data = new ResultSetData(c.createStatement().executeQuery(
				"SELECT '2024-01-02' AS d, '10:20:30' AS t, 42 AS n, DATE '2024-03-04' AS sd"));
		c.close();
		ResultSet rs = data.getCachedResultSet();
		assertTrue(rs.next());
		assertEquals(Date.valueOf("2024-01-02"), rs.getDate("d"));
		assertEquals(Time.valueOf("10:20:30"), rs.getTime("t"));
		// getObject with String.class turns the number 42 into "42".
		assertEquals("42", rs.getObject("n", String.class));
		assertEquals(LocalDate.of(2024, 3, 4), rs.getObject("sd", LocalDate.class));
	}
}
