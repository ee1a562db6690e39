/*
 * Root node for Firebird: a single SchemaTreeNode with no catalog or schema, so the database
 * appears unpartitioned.
 */
package dbtree.cfp.firebird;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.gui.dbstructurepanel.SchemaTreeNode;
import dbtree.model.DBTreeConnection;

public class FirebirdRootTreeNode extends SchemaTreeNode {
	public FirebirdRootTreeNode(DBTreeConnection connection, ConnectionFunctionalityProvider cfp) {
		super(connection, cfp, null, null);
	}
	
	
}
