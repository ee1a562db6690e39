/*
 * Top folder listing the configuration's groupings, one GroupingTreeNode each. It builds those
 * children lazily on the first getChildCount call. As a listener on the configuration, it rebuilds
 * the whole list whenever a grouping is added or removed.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.Grouping;

import javax.swing.tree.DefaultMutableTreeNode;

public class GroupingsTreeNode
extends DefaultMutableTreeNode
implements DBTreeConnectionConfiguration.Listener{

    boolean hasInitializedChildren = false;
    
    DBTreeConnectionConfiguration configuration = null;

    public GroupingsTreeNode(DBTreeConnectionConfiguration configuration) {
        this.configuration = configuration;
        setUserObject("Groupings");
        // Registers itself with the configuration at construction, so every new instance receives
        // grouping events.
        configuration.addListener(this);
    }

    public DBTreeConnectionConfiguration getDBTreeConnectionConfiguration() {
        return configuration;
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
            // The flag is set before building, so getChildCount calls made during init do not
            // start a second build.
            hasInitializedChildren = true;
            init();
        }
    }

    public void init() {
        removeAllChildren();

        int size = configuration.getGroupingCount();
        for (int a = 0; a < size; a++) {
            Grouping grouping = configuration.getGrouping(a);
            add(new GroupingTreeNode(grouping));
        }
    }

    public void groupingRemoved(Grouping grouping) {
        // Replaces every child with a fresh GroupingTreeNode, so each grouping reloads its tables
        // lazily. This method fires no tree-model event.
        init();
    
        System.out.println("here.");
    }


    public void groupingAdded(Grouping grouping) {
        // Same full rebuild as removal; the added grouping is found through the configuration
        // rather than the argument.
        init();
    
        System.out.println("here.");
    }

}
