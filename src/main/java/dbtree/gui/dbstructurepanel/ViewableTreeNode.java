package dbtree.gui.dbstructurepanel;

import java.awt.Component;

/**
 * This interface is intended for view(type) tree nodes... they can
 * have several different type of view components.
 */
public interface ViewableTreeNode
{
	public Component getViewComponent();
	public Component getNewViewComponent();
}
