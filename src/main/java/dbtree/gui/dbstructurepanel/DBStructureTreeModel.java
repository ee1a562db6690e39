/*
 * Swing tree model for the database structure. The root node comes from the connection's
 * functionality provider, with a Groupings node inserted at index 0 and a Workbooks node at index
 * 1; the getters below depend on those positions. The model listens to the connection:
 * re-establishing connections rebuilds the whole tree, and a changed DatabaseObject fires
 * node-changed events for every node bound to it. Node searches descend only into
 * DatabaseObjectTreeNodes whose children have already loaded.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.configuration.Grouping;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionListenerAdapter;
import dbtree.model.DatabaseObject;
import dbtree.model.DatabaseObjectListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class DBStructureTreeModel
extends DefaultTreeModel
implements DatabaseObjectListener {

    DBTreeConnection connection = null;

    public DBStructureTreeModel(DBTreeConnection connection) throws SQLException {
        super(new DefaultMutableTreeNode());
        this.connection = connection;
        connection.addGlobalDatabaseObjectListener(this);
        connection.addDBTreeConnectionListener(new MyConnectionListener());
        // Building in the constructor means a failing provider surfaces as SQLException from the
        // constructor.
        refreshEntireModel();
    }

    private class MyConnectionListener
    extends DBTreeConnectionListenerAdapter {
        public void connectionsHaveBeenEstablished() {
            // Refresh everything!
            try {
                refreshEntireModel();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public GroupingsTreeNode getGroupingsTreeNode() {
        // Relies on refreshEntireModel having inserted Groupings first. If that refresh left the
        // root null, this throws NullPointerException.
        return (GroupingsTreeNode) ((TreeNode) getRoot()).getChildAt(0);
    }

    public WorkbooksTreeNode getWorkbooksTreeNode() {
        return (WorkbooksTreeNode) ((TreeNode) getRoot()).getChildAt(1);
    }

    /**
     * Linear scan by equals that returns null when no grouping matches. Asking for the child count
     * makes GroupingsTreeNode build its children if it has not yet done so.
     */
    public GroupingTreeNode getGroupingTreeNode(Grouping grouping) {
        GroupingsTreeNode groupings = (GroupingsTreeNode) ((TreeNode) getRoot()).getChildAt(0);

        int size = groupings.getChildCount();
        GroupingTreeNode gtn = null;
        for (int a = 0; a < size; a++) {
            gtn = (GroupingTreeNode) groupings.getChildAt(a);
            if (gtn.getGrouping().equals(grouping)) {
                return gtn;
            }
        }
        return null;
    }

    public void refreshEntireModel() throws SQLException {
        // The old root is captured before replacement so it can serve as the source and path of
        // the extra event below.
        Object root = getRoot();
        DefaultMutableTreeNode dbRoot = (DefaultMutableTreeNode) connection.getConnectionFunctionalityProvider().getRootDBStructureTreeNode();
        // Groupings must be at index 0 and Workbooks at index 1 to match getGroupingsTreeNode and
        // getWorkbooksTreeNode.
        if (dbRoot != null) { // null until a restored connection is first used
            dbRoot.insert(new GroupingsTreeNode(connection.getDBTreeConnectionConfiguration()), 0);
            dbRoot.insert(new WorkbooksTreeNode(), 1);
        }
        // DefaultTreeModel.setRoot notifies listeners of the new root itself.
        setRoot(dbRoot);
        if (root != null) {
            // Skipped only when the previous refresh had left the root null.
            fireTreeStructureChanged(root, new Object[] { root }, null, null);
        }
    }

    public void treeNodesHaveChanged(List nodes) {
        int nodeCount = nodes.size();
        for (int a = 0; a < nodeCount; a++) {
            treeNodeHasChanged((TreeNode) nodes.get(a));
        }
    }

    public void treeNodeHasChanged(TreeNode node) {
        if (node != null) {
            // A path from the root to the node, with null child indices, reports a change to the
            // node itself.
            fireTreeNodesChanged(node, getPathToRoot(node), null, null);
        }
    }

    public void treeStructureHasChanged(TreeNode node) {
        if (node != null) {
            fireTreeStructureChanged(node, getPathToRoot(node), null, null);
        }
    }

    public void databaseObjectChanged(DatabaseObject object) {
        List nodes = new ArrayList();
        // Searches from the protected root field. Every matching node gets its own changed event,
        // and none is fired when the list is empty.
        findDatabaseObjectTreeNodes(root, object, nodes);
        treeNodesHaveChanged(nodes);
    }

    /**
     * Refresh requests are ignored by the model; only changes are forwarded.
     */
    public void databaseObjectRefreshRequested(DatabaseObject object) {}

    /**
     * Returns every node bound to the object, possibly an empty list, despite the singular name.
     */
    public List findDatabaseObjectTreeNode(DatabaseObject databaseObject) {
        List nodes = new ArrayList();
        findDatabaseObjectTreeNodes((TreeNode) getRoot(), databaseObject, nodes);
        return nodes;
    }

    /**
     * Depth-first, testing the node before its children. An unloaded DatabaseObjectTreeNode is not
     * descended, so the search never forces database loading. Grouping folders, however, build
     * their children lazily inside getChildCount, so walking them does populate them.
     */
    public void findDatabaseObjectTreeNodes(TreeNode parent, DatabaseObject databaseObject, List nodes) {
        if (isDatabaseObjectsTreeNode(parent, databaseObject)) {
            nodes.add(parent);
        }

        if (parent instanceof DatabaseObjectTreeNode) {
            if (!((DatabaseObjectTreeNode) parent).hasLoadedChildren()) {
                return;
            }
        }

        int childCount = parent.getChildCount();
        DatabaseObjectTreeNode dotn = null;
        for (int a = 0; a < childCount; a++) {
            findDatabaseObjectTreeNodes(parent.getChildAt(a), databaseObject, nodes);
        }
    }

    private boolean isDatabaseObjectsTreeNode(TreeNode n, DatabaseObject databaseObject) {
        if (n instanceof DatabaseObjectTreeNode) {
            // Identity comparison: a distinct object that merely equals the target does not match.
            if (((DatabaseObjectTreeNode) n).getDatabaseObject() == databaseObject) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

}
