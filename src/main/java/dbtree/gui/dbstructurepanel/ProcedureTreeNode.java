/*
 * Leaf tree node for one procedure, displaying its name. getViewComponent creates one explorer
 * panel on first use and reuses it, while getNewViewComponent builds a separate panel on every
 * call.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProcedureTreeNode extends DefaultMutableTreeNode implements ViewableTreeNode {
    DBTreeConnection connection;
    String catalog;
    String schema;
    String procedureName;
    ProcedureExplorerPanel procedureExplorerPanel = null;

    public ProcedureTreeNode(DBTreeConnection connection, String catalog, String schema, String procedureName) {
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
        this.procedureName = procedureName;
        setUserObject(procedureName);
    }

    /**
     * A procedure node never holds children.
     */
    public boolean getAllowsChildren() {
        return false;
    }

    public Component getViewComponent() {
        if (procedureExplorerPanel == null) {
            procedureExplorerPanel = new ProcedureExplorerPanel(connection, catalog, schema, procedureName);
        }
        return procedureExplorerPanel;
    }

    public Component getNewViewComponent() {
        return new ProcedureExplorerPanel(connection, catalog, schema, procedureName);
    }
}
