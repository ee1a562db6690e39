package dbtree.dbscript.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The calls a transformed DBScript makes to run its SQL statements.
 */
public class PreparedStatementRunner {
	
	/**
	 * Executes the statement and returns its update count (-1 when it gave a result set).
	 */
	public static int execute(Connection connection, String sql) throws SQLException {
		// Prepared without parameters; the SQL text is sent as written.
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			ps.execute();
			return ps.getUpdateCount();
		} finally {
			// Closed even when execute throws.
			ps.close();
		}
	}
	
	/**
	 * Runs the query and returns its result set, which keeps its statement open.
	 */
	public static ResultSet executeQuery(Connection connection, String sql) throws SQLException {
		// The statement stays open so the rows can be read; it is reachable through the result
		// set's getStatement.
		return connection.prepareStatement(sql).executeQuery();
	}
}
