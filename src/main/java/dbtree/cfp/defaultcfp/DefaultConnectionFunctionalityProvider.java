/*
 * Supplies the fallback provider behaviour built on plain JDBC, and the base that the MySQL and
 * Firebird providers extend. The no-argument instance held in the provider registry only answers
 * supportsConnection, which accepts every connection, so it has to stay last in that list.
 * newInstance then yields a copy bound to a DBTreeConnection, and every other method reads that
 * connection field. Generated SQL names tables through getTableName, which joins whichever of
 * catalog, schema and name are non-empty with dots.
 */
package dbtree.cfp.defaultcfp;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObject;

import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.tree.TreeNode;

/**
 * Default implementation of ConnectionFunctionalityProvider, used for any
 * connection that no more specific provider supports.
 */
public class DefaultConnectionFunctionalityProvider implements ConnectionFunctionalityProvider {
	
	/**
	 * Null in the registry prototype and set only through the connection-taking constructor, so
	 * methods that touch it need an instance made by newInstance.
	 */
	protected DBTreeConnection connection = null;
	
	public DefaultConnectionFunctionalityProvider() {
	}
	
	protected DefaultConnectionFunctionalityProvider(DBTreeConnection connection) {
		this.connection = connection;
	}
	
	public boolean supportsConnection(Connection connection) throws SQLException  {
		return true;
	}
	
	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection) {
		return new DefaultConnectionFunctionalityProvider(connection);
	}
	
	public TreeNode getRootDBStructureTreeNode() throws SQLException {
		return new DefaultCFPRootTreeNode(connection, this);
	}
	
	/**
	 * No dialog is available by default.
	 */
	public Dialog getCreateNewDatabaseDialog(Frame owner) throws SQLException {
		return null;
	}
	
	public boolean supportsViews() throws SQLException {
		return true;
	}
	
	public boolean supportsProcedures() throws SQLException {
		return connection.getMetaData().supportsStoredProcedures();
	}
	
	public boolean supportsFunctions() throws SQLException {
		// Reads the same stored-procedure metadata flag as supportsProcedures, so both answers
		// always agree.
		return connection.getMetaData().supportsStoredProcedures();
	}

	public String getSelectAllDataFromTableSQL(String catalog, String schema, String tableName) throws SQLException {
		return "SELECT * FROM " + getTableName(catalog, schema, tableName);
	}
	
	public int getRowCountForTable(String catalog, String schema, String tableName) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			// count(1) yields one row for an existing table; if no row comes back the method
			// returns -1.
			ResultSet countRS = statement.executeQuery("SELECT count(1) FROM " + getTableName(catalog, schema, tableName));
			int count = -1;
			if (countRS.next()) {
				count = countRS.getInt(1);
			}
			
			return count;
		} finally {
			// Closed in finally so the statement is released whether the query succeeds or throws.
			statement.close();
		}
	}
	
	public void dropTable(String catalog, String schema, String tableName) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			statement.executeUpdate("DROP TABLE " + getTableName(catalog, schema, tableName));
		} finally {
			statement.close();
		}
	}
	
	public String getCompleteDatabaseObjectName(DatabaseObject object) {
		return getCompleteDatabaseObjectName(object.getCatalogName(), object.getSchemaName(), object.getDatabaseObjectName());
	}
	
	public String getCompleteDatabaseObjectName(String catalog, String schema, String object) {
		return getCompleteDatabaseObjectName_static(catalog, schema, object);
	}

	/**
	 * For use in places where it is hard to get to the cfp for whatever reason.
	 */
	public static String getCompleteDatabaseObjectName_static(String catalog, String schema, String object) {
		// Empty parts count as missing: for example ("", "public", "users") gives "public.users"
		// and ("db", null, "t") gives "db.t".
		catalog = checkString(catalog);
		schema = checkString(schema);
		object = checkString(object);
		// With no catalog or schema the bare object name comes back unchanged, including null.
		if (catalog == null && schema == null) return object;
		if (catalog == null) return schema + "." + object;
		if (schema == null)  return catalog + "." + object;
		  
		return catalog + "." + schema + "." + object;
	}

	/** Treats an empty string as null. */
	private static String checkString(String s) {
		if ("".equals(s)) return null;
		return s;
	}


	/**
	 * Gets the qualified table name to use in generated SQL statements.
	 */
	protected String getTableName(String catalog, String schema, String tableName) {
		// Protected so a subclass can change how table names appear in the SELECT, count and DROP
		// statements built here.
		return getCompleteDatabaseObjectName(catalog, schema, tableName);
	}
	
	public String getProcedureSourceCode(String catalog, String schema, String name) throws SQLException {
		return "";
	}
}
