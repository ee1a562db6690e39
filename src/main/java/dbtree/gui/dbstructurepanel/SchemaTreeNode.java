/*
 * Builds the tree node for one catalog and schema, adding all of its children immediately. It adds
 * one TablesTreeNode for each table type, plus Procedures and Functions nodes when the
 * connection's functionality provider supports them. One constructor reads the table types from
 * JDBC metadata and derives display names from them, while the other takes ready-made pairs. A
 * refresh is passed on to every child that is a DatabaseObjectTreeNode.
 */
package dbtree.gui.dbstructurepanel;

import brisavan.exception.ExceptionHandler;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.model.DBTreeConnection;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class SchemaTreeNode extends DatabaseObjectTreeNode {
    public SchemaTreeNode(DBTreeConnection connection, ConnectionFunctionalityProvider connectionFunctionalityProvider,
            String catalog, String schema) {
        // Collects {JDBC type, display name} pairs.
        List tableTypes = new ArrayList();
        ResultSet tt = null;
        try {
            tt = connection.getToolConnection().getMetaData().getTableTypes();
            while (tt.next()) {
                String type = tt.getString("TABLE_TYPE");

                // "TABLE" becomes "T" + "able" + "s" = "Tables", and "SYSTEM TABLE" becomes
                // "System tables".
                String name = type.substring(0, 1) + type.substring(1, type.length()).toLowerCase() + "s";

                tableTypes.add(new String[] { type, name });
            }
        } catch (Exception e) {
            // An exception reports the error and stops collection; any types gathered before it
            // are still used.
            ExceptionHandler.exceptionThrown(this, e);
        } finally {
            connection.releaseResultSetAndStatementResources(tt);
        }
        String[][] types = (String[][]) tableTypes.toArray(new String[tableTypes.size()][]);
        init(connection, connectionFunctionalityProvider, catalog, schema, types);
    }

    public SchemaTreeNode(DBTreeConnection connection, ConnectionFunctionalityProvider connectionFunctionalityProvider,
            String catalog, String schema, String[][] tableTypes) {
        init(connection, connectionFunctionalityProvider, catalog, schema, tableTypes);
    }

    private void init(DBTreeConnection connection, ConnectionFunctionalityProvider connectionFunctionalityProvider,
            String catalog, String schema, String[][] tableTypes) {
        // All children are added within this method rather than on demand.
        setHasLoadedChildren(true);
        try {
            String name = null;
            // null and null gives "Everything". Catalog "shop" with a null schema gives "shop".
            // Both set give "shop.sales".
            if ((catalog == null) && (schema == null)) {
                name = "Everything";
            } else if (catalog == null) {
                name = schema;
            } else if (schema == null) {
                name = catalog;
            } else {
                name = catalog + "." + schema;
            }
            setUserObject(name);

            // Each entry needs at least two elements: [0] is the JDBC type passed to the tables
            // node, and [1] is its label.
            int length = tableTypes.length;
            boolean shouldShow = false;
            for (int i = 0; i < length; i++) {
                // Only the exact type "VIEW" depends on provider support, and every other type is
                // always shown.
                if (tableTypes[i][0].equals("VIEW")) {
                    shouldShow = connectionFunctionalityProvider.supportsViews();
                } else {
                    shouldShow = true;
                }
                if (shouldShow) {
                    add(new TablesTreeNode(connection, catalog, schema, tableTypes[i][0], tableTypes[i][1]));
                }
            }

            if (connectionFunctionalityProvider.supportsProcedures()) {
                // Procedures covers both the unknown-result and the no-result codes, so a routine
                // of unknown kind is listed here and never under Functions.
                add(new ProceduresTreeNode(connection, catalog, schema,
                        new short[] { DatabaseMetaData.procedureResultUnknown, DatabaseMetaData.procedureNoResult }, "Procedures"));
            }

            if (connectionFunctionalityProvider.supportsFunctions()) {
                add(new ProceduresTreeNode(connection, catalog, schema, (short) DatabaseMetaData.procedureReturnsResult, "Functions"));
            }
        } catch (SQLException e) {
            // Children added before the SQLException stay in place.
            ExceptionHandler.exceptionThrown(this, e);
        }
    }

    protected void refreshDatabaseObjectTreeNode(DBStructureTreeModel treeModel) {
        // Only children that are DatabaseObjectTreeNode instances are asked to refresh.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode node = getChildAt(i);
            if ((node instanceof DatabaseObjectTreeNode))
                ((DatabaseObjectTreeNode) node).needsRefreshed(treeModel);
        }
    }
}
