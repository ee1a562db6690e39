package dbtree.cfp;

import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObject;

import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.tree.TreeNode;

/**
 * This interface provides the various functions that will be different for different Connections.
 * For instance, finding the root node for the db object tree, create new database, etc.
 */
public interface ConnectionFunctionalityProvider {
	
	/**
	 * Determines if this ConnectionFunctionalityProvider is usable with the given connection.
	 */
	public boolean supportsConnection(Connection connection) throws SQLException;
	
	/**
	 * Providers in the lookup list are built without a connection. This returns a new provider of
	 * the same kind bound to the given connection, and the other methods work on that connection.
	 */
	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection);
	
	/**
	 * Retrieve the TreeNode that is to be the root of the database object tree.  Could create
	 * a new tree node here, could return an existing one.
	 */
	public TreeNode getRootDBStructureTreeNode() throws SQLException;
	
	/**
	 * Get a dialog that allows the user to create a new database.
	 */
	public Dialog getCreateNewDatabaseDialog(Frame owner) throws SQLException;
	
	/**
	 * Get the complete name for a database object in a nice, concise way.
	 */
	public String getCompleteDatabaseObjectName(DatabaseObject object);
	/**
	 * Same as the DatabaseObject form, but takes the three name parts directly. In the default
	 * implementation, null or empty parts are left out of the dotted name.
	 */
	public String getCompleteDatabaseObjectName(String catalog, String schema, String object);
	
	/**
	 * Does this derivation support views? 
	 */
	public boolean supportsViews() throws SQLException;
	
	/**
	 * Does this derivation support procedures?
	 */
	public boolean supportsProcedures() throws SQLException;
	
	/**
	 * Does this derivation support functions?
	 */
	public boolean supportsFunctions() throws SQLException;
	
	/**
	 * Get an SQL string that will perform 'SELECT * FROM tableName'.
	 */
	public String getSelectAllDataFromTableSQL(String catalog, String schema, String tableName) throws SQLException;
	
	/**
	 * Calculates the number of rows in the table
	 */
	public int getRowCountForTable(String catalog, String schema, String tableName) throws SQLException;
	
	
	/**
	 * Drops the table
	 */
	public void dropTable(String catalog, String schema, String tableName) throws SQLException;
	
	/**
	 * Retrieves the source code for the procedure or function.
	 */
	public String getProcedureSourceCode(String catalog, String schema, String name) throws SQLException;
}
