package dbtree.cfp.defaultcfp;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.gui.dbstructurepanel.SchemaTreeNode;
import dbtree.model.DBTreeConnection;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Default for everything that isn't specified in a more specific
 * case.
 * <br>
 * 
 * The natural hierarchy for the db object tree also gets defined here.
 */
public class DefaultCFPRootTreeNode extends DefaultMutableTreeNode {
	Connection connection = null;
	
	public DefaultCFPRootTreeNode(DBTreeConnection connection, ConnectionFunctionalityProvider cfp) {
		this.connection = connection;
		try {
			// One child per schema. If the driver reports no schemas, one child per catalog. If
			// there are still none, a single child with neither name, so the tree gets at least
			// one child unless metadata access fails.
			ResultSet schemas = connection.getMetaData().getSchemas();
			int count = 0;
			while (schemas.next()) {
				count++;
				add(new SchemaTreeNode(connection, cfp, null, schemas.getString("table_schem")));
			}
			if (count == 0) {
				ResultSet catalogs = connection.getMetaData().getCatalogs();
				while (catalogs.next()) {
					count++;
					add(new SchemaTreeNode(connection, cfp, catalogs.getString("table_cat"), null));
				}
			}
			if (count == 0) {
				add(new SchemaTreeNode(connection, cfp, null, null));
			}
			
		} catch (Exception e) {
			// On failure the root keeps whatever children were added before the exception.
			e.printStackTrace();
		}
	}
	
}
