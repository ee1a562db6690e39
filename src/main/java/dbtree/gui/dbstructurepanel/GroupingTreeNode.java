/*
 * Folder node for one Grouping whose children are built lazily, one TableTreeNode per table in the
 * grouping. Building happens on the first getChildCount call, which a JTree makes when it needs
 * the children. isLeaf returns false, so the folder shows as expandable before anything loads.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.configuration.Grouping;
import dbtree.model.TableDatabaseObject;

import javax.swing.tree.DefaultMutableTreeNode;

public class GroupingTreeNode
extends DefaultMutableTreeNode {

    boolean hasInitializedChildren = false;

    Grouping grouping = null;

    public GroupingTreeNode(Grouping grouping) {
        this.grouping = grouping;
        // DefaultMutableTreeNode's toString uses the user object, so the folder is labelled with
        // the grouping name.
        setUserObject(grouping.getGroupingName());
    }

    public Grouping getGrouping() {
        return grouping;
    }

    public boolean isLeaf() {
        // Always allow the folders to be expanded
        return false;
    }

    public int getChildCount() {
        initChildren();
        return super.getChildCount();
    }

    private void initChildren() {
        if (!hasInitializedChildren) {
            init();
        }
    }

    public void init() {
        // Setting the flag first means later getChildCount calls skip building. Clearing the
        // children first lets a direct init call rebuild without duplicating table nodes.
        hasInitializedChildren = true;
        System.out.println("adding children: "+grouping.getGroupingName());

        removeAllChildren();

        int size = grouping.getTableCount();
        TableTreeNode tn = null;
        TableDatabaseObject tdo = null;
        for (int a = 0; a < size; a++) {
            tdo = grouping.getTable(a);
            tn = new TableTreeNode(tdo);
            add(tn);
        }
    }
}
