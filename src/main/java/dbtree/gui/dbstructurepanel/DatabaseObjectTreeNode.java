/*
 * Base tree node bound to one DatabaseObject, labelled with that object's name. Subclasses rebuild
 * their content in refreshDatabaseObjectTreeNode and record whether their children have loaded.
 * DBStructureTreeModel reads that flag to avoid descending into unloaded nodes. needsRefreshed
 * refreshes the node first and then marks the object as needing refresh.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObject;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class DatabaseObjectTreeNode
extends DefaultMutableTreeNode {

    DatabaseObject databaseObject = null;

    /**
     * Starts false and changes only through setHasLoadedChildren, which subclasses call once they
     * populate children.
     */
    boolean hasLoadedChildren = false;

    /**
     * Leaves databaseObject null. toString then falls back to the superclass, while the catalog,
     * schema, name and connection getters throw NullPointerException.
     */
    public DatabaseObjectTreeNode() {}

    public DatabaseObjectTreeNode(DatabaseObject databaseObject) {
        this.databaseObject = databaseObject;
    }

    public String toString() {
        if (databaseObject != null) {
            return getDatabaseObjectName();
        }
        else {
            return super.toString();
        }
    }

    /**
     * The node is rebuilt through the model before its object is marked; a node without an object
     * refreshes only itself.
     */
    public void needsRefreshed(DBStructureTreeModel treeModel) {
        refreshDatabaseObjectTreeNode(treeModel);

        if (databaseObject != null) {
            // The DatabaseObject is refreshed along with its tree node
            databaseObject.needsRefreshed();
        }
    }

    protected abstract void refreshDatabaseObjectTreeNode(DBStructureTreeModel treeModel);

    protected void setHasLoadedChildren(boolean hasLoaded) {
        hasLoadedChildren = hasLoaded;
    }

    public boolean hasLoadedChildren() {
        return hasLoadedChildren;
    }


    public DBTreeConnection getDBTreeConnection() {
        return databaseObject.getDBTreeConnection();
    }


    public DatabaseObject getDatabaseObject() {
        return databaseObject;
    }

    public String getCatalogName() {
        return databaseObject.getCatalogName();
    }

    public String getSchemaName() {
        return databaseObject.getSchemaName();
    }

    public String getDatabaseObjectName() {
        return databaseObject.getDatabaseObjectName();
    }

}
