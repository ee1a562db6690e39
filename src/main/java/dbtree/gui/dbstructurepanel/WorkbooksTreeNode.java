/*
 * Tree node labelled Workbooks that always reports non-leaf, so it shows as expandable even with
 * no children.
 */
package dbtree.gui.dbstructurepanel;

import javax.swing.tree.DefaultMutableTreeNode;

public class WorkbooksTreeNode extends DefaultMutableTreeNode
{
	public WorkbooksTreeNode()
	{
		setUserObject( "Workbooks" );
	}
	public boolean isLeaf()
	{
		return false;
	}

}
