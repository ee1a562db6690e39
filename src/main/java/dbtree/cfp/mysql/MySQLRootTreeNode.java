/*
 * Builds the MySQL tree root with one SchemaTreeNode per catalog from the connection metadata,
 * each with a null schema.
 */
package dbtree.cfp.mysql;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.gui.dbstructurepanel.SchemaTreeNode;
import dbtree.model.DBTreeConnection;

import java.sql.ResultSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class MySQLRootTreeNode extends DefaultMutableTreeNode {
	DBTreeConnection connection = null;
	
	public MySQLRootTreeNode(DBTreeConnection connection, ConnectionFunctionalityProvider cfp) {
		this.connection = connection;
		try {
			ResultSet catalogs = connection.getMetaData().getCatalogs();
			while (catalogs.next()) {
				add(new SchemaTreeNode(connection, cfp, catalogs.getString("TABLE_CAT"), null));
			}
			
		} catch (Exception e) {
			// A metadata failure is printed and leaves the root with the children added before it.
			e.printStackTrace();
		}
	}
}
