/*
 * Firebird provider: it is chosen for connections whose product name starts with Firebird in any
 * case, shows the whole database under one schema-less root, and reads procedure source from the
 * rdb$procedures system table.
 */
package dbtree.cfp.firebird;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.cfp.defaultcfp.DefaultConnectionFunctionalityProvider;
import dbtree.model.DBTreeConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.tree.TreeNode;

public class FirebirdConnectionFunctionalityProvider extends DefaultConnectionFunctionalityProvider {
	
	public FirebirdConnectionFunctionalityProvider() {
	}
	
	private FirebirdConnectionFunctionalityProvider(DBTreeConnection connection) {
		// Sets the inherited field so the default methods run against this connection.
		this.connection = connection;
	}
	
	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection) {
		return new FirebirdConnectionFunctionalityProvider(connection);
	}
	
	public boolean supportsConnection(Connection connection) throws SQLException  {
		// Prefix match after upper-casing, so product names with a version or suffix after
		// Firebird still match.
		return connection.getMetaData().getDatabaseProductName().toUpperCase().startsWith("FIREBIRD");

	}
	
	public TreeNode getRootDBStructureTreeNode() throws SQLException {
		return new FirebirdRootTreeNode(connection, this);
	}
		
	public String getProcedureSourceCode(String catalog, String schema, String name) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(
			"SELECT rdb$procedures.rdb$procedure_source" +
			" FROM rdb$procedures" +
			" WHERE rdb$procedure_name = ?"
		);
		// Only the name is bound; catalog and schema are ignored.
		statement.setString(1, name);
		ResultSet rs = statement.executeQuery();
		rs.next();
		String source = rs.getString("rdb$procedure_source");
		statement.close();

		return source;
	}
	
	
}
