/*
 * MySQL provider: it claims connections whose product name is exactly MySQL ignoring case, lists
 * each catalog as a top-level tree node, and offers a dialog for creating databases.
 */
package dbtree.cfp.mysql;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.cfp.defaultcfp.DefaultConnectionFunctionalityProvider;
import dbtree.model.DBTreeConnection;

import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.tree.TreeNode;

public class MySQLConnectionFunctionalityProvider extends DefaultConnectionFunctionalityProvider {
	
	public MySQLConnectionFunctionalityProvider() {
	}
	
	private MySQLConnectionFunctionalityProvider(DBTreeConnection connection) {
		this.connection = connection;
	}

	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection) {
		return new MySQLConnectionFunctionalityProvider(connection);
	}
	
	public boolean supportsConnection(Connection connection) throws SQLException  {
		// Whole-name comparison, unlike the Firebird prefix check; a null product name gives false
		// rather than an exception.
		return "MYSQL".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName());
	}
	
	public TreeNode getRootDBStructureTreeNode() throws SQLException {
		return new MySQLRootTreeNode(connection, this);
	}
	
	public Dialog getCreateNewDatabaseDialog(Frame frameOwner) throws SQLException {
		CreateMySQLDatabaseDialog dialog = new CreateMySQLDatabaseDialog(frameOwner);
		// Passes this provider's connection, so the dialog only works from an instance made by
		// newInstance.
		dialog.setConnection(connection);

		return dialog;
	}

}
