/*
 * Groups the procedures of one catalog and schema whose JDBC procedure type matches any of the
 * given codes. Children are not loaded until getChildCount is first called, when all procedures
 * are fetched and filtered here. A refresh asks each child that is a DatabaseObjectTreeNode to
 * refresh as well.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;

import java.sql.ResultSet;

import javax.swing.tree.TreeNode;

public class ProceduresTreeNode extends DatabaseObjectTreeNode {
    boolean hasInitializedChildren = false;
    DBTreeConnection connection = null;
    String catalog = null;
    String schema = null;
    short[] procedureTypes = null;

    public ProceduresTreeNode(DBTreeConnection connection, String catalog, String schema, short procedureType,
            String displayString) {
        // A single type code is wrapped in a one-element array.
        this(connection, catalog, schema, new short[] { procedureType }, displayString);
    }

    public ProceduresTreeNode(DBTreeConnection connection, String catalog, String schema,
            short[] procedureTypes, String displayString) {
        setUserObject(displayString);
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
        this.procedureTypes = procedureTypes;
    }

    /**
     * Reporting not-leaf lets the tree draw an expand handle without loading any procedures.
     */
    public boolean isLeaf() {
        return false;
    }

    public int getChildCount() {
        initChildren();
        return super.getChildCount();
    }

    private void initChildren() {
        if (!hasInitializedChildren) {
            // The flag is set before loading because DefaultMutableTreeNode.add calls
            // getChildCount, which would otherwise recurse. It also means a failed load is not
            // retried.
            hasInitializedChildren = true;
            init();
        }
    }

    /**
     * Existing children are never removed, so every direct call appends another set of procedure
     * nodes.
     */
    public void init() {
        ResultSet procedures = null;
        try {
            // A null name pattern returns every procedure, and filtering by type happens on this
            // side.
            procedures = connection.getToolConnection().getMetaData().getProcedures(catalog, schema, null);
            int procedureTypeCount = procedureTypes.length;
            while (procedures.next()) {
                short procedureType = procedures.getShort("PROCEDURE_TYPE");
                // With codes {procedureResultUnknown, procedureNoResult}, a row typed
                // procedureReturnsResult matches neither code and is skipped. The break adds each
                // row at most once, even if the array repeats a code.
                for (int i = 0; i < procedureTypeCount; i++) {
                    if (procedureType == procedureTypes[i]) {
                        add(new ProcedureTreeNode(connection, catalog, schema, procedures
                                .getString("PROCEDURE_NAME")));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the loop ends normally or throws.
            connection.releaseResultSetAndStatementResources(procedures);
        }
    }

    protected void refreshDatabaseObjectTreeNode(DBStructureTreeModel treeModel) {
        // getChildCount loads the children first if they have not yet been loaded.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode node = getChildAt(i);
            if ((node instanceof DatabaseObjectTreeNode)) {
                ((DatabaseObjectTreeNode) node).needsRefreshed(treeModel);
            }
        }
    }
}
