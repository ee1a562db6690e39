package dbtree.gui.connectionpanel.actions;

/**
 * Holds settings shared by the ConnectionPanel toolbar actions.
 */
public class ToolbarItem {

    /**
     * Size passed when scaling toolbar action icons. Tab icons use 16 instead.
     */
    public static final int ICON_SIZE = 14;

}
