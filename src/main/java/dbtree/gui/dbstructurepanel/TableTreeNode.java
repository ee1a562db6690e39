package dbtree.gui.dbstructurepanel;

import dbtree.gui.TableView;
import dbtree.model.TableDatabaseObject;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A TreeNode representing a database table in the DBStructureBrowser
 */
public class TableTreeNode extends DatabaseObjectTreeNode implements ViewableTreeNode {
	
	/** A TableExplorerPanel for this table */
	TableExplorerPanel tableExplorerPanel = null;
	
	/**  A TableView for this table */
	TableView tableView = null;
	
	/** A boolean to indicate whether this node is expanded */
	boolean isExpanded = false;
	
	/**  A boolean to indicate whether the node has initialized it's children */
	boolean hasInitializedChildren = false;
	
	/* Constructor*/
	public TableTreeNode(TableDatabaseObject table) {
		super(table);
	}
	
	/**
	 *  Get the rows count of the underlying table.
	 *  
	 * @return The number of rows in this table.
	 * @throws SQLException 
	 */
	public int getRowCount() throws SQLException {
		return getTableDatabaseObject().getRowCount(true);
	}
	
	
	/**
	 * Get this table's expansion state.
	 * @return Whether this table is expanded in the DBStructureTree
	 */
	public boolean isExpanded() {
		return isExpanded;
	}
	
	/**
	 * Set the table expanded state.
	 * 
	 * @param isExpanded The expanded state
	 */
	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
	/**
	 * Expand/Collapse the table
	 */
	public void flipExpanded() {
		setIsExpanded(!isExpanded());
	}
	
	
	/**
	 * Refresh this TableTreeNode
	 */
	protected void refreshDatabaseObjectTreeNode(DBStructureTreeModel treeModel) {
		// The cached view and children are dropped and are rebuilt on the next getChildCount;
		// tableExplorerPanel is kept and refreshes through its own listener.
		tableView = null;
		hasInitializedChildren = false;
		setHasLoadedChildren(false);
		removeAllChildren();
	}
	
	/**
	 * Get column info for the table, synchronously.
	 * 
	 * @return A ResultSet beared with column info.
	 * @throws SQLException 
	 */
	public ResultSet getColumnInfo() throws SQLException {
		return getTableDatabaseObject().getColumnInfo();
	}
	
	/**
	 * Get the TableView for this table, will attempt to execute the query
	 * for the columns synchronously.
	 * 
	 * @return A TableView for this table
	 * @throws SQLException 
	 */
	public TableView getTableView() throws SQLException {
		return getTableView(false);
	}
	
	/**
	 * Get the TableView for this table.
	 * 
	 * @param canDelayAndNotify Whether to execute the query asynchronously.
	 * @return A TableView for this table
	 * @throws SQLException
	 */
	public TableView getTableView(boolean canDelayAndNotify) throws SQLException {
		if(tableView == null) {
			//see if we can get the column info (will return null if it 
			//has to fire off an event)
			if(getTableDatabaseObject().getColumnInfo(canDelayAndNotify) == null) {
				return null;
			}
			
			tableView = new TableView(getTableDatabaseObject());
		}
		return tableView;
	}
	
	/**
	 * Override 
	 * @return whether children are allowed.
	 */
	public boolean getAllowsChildren() {
		return true;
	}
	
	/**
	 * Override
	 * @return Whether this node is a leaf
	 */
	public boolean isLeaf() {
		// Never a leaf, so the tree shows an expand handle before the children are loaded, even if
		// loading adds none.
		return false;
	}
	
	/**
	 * Override
	 * @return The number of children of this node
	 */
	public int getChildCount() {
		// Children are loaded lazily, the first time the tree asks for the count.
		initChildren();
		return super.getChildCount();
	}
	
	
	/*
	 * initialize the children of the table
	 */
	private void initChildren() {
		if(!hasInitializedChildren) {
			// The flag is set before init because add() in DefaultMutableTreeNode calls
			// getChildCount; without it each add would start init again.
			hasInitializedChildren = true;
			setHasLoadedChildren(true);
			init();
		}
	}
	
	private void init() {
		// Ensures a reload after refresh does not duplicate the reference nodes.
		removeAllChildren();
		TableDatabaseObject tdo = getTableDatabaseObject();
		try {
			if(tdo.referencesTables()) {
				add(new TablesWhichIReferenceTreeNode(tdo));
			}
			
			if(tdo.isReferenced()) {
				add(new TablesWhichReferenceMeTreeNode(tdo));
			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the View Component for this Table. If this is the first
	 * request, and instance of the view component will be created.
	 * @return A view component for this table
	 */
	public Component getViewComponent() {
		if(tableExplorerPanel == null) {
			// Cached, so repeated selections reuse one panel; getNewViewComponent gives an
			// uncached one.
			tableExplorerPanel = (TableExplorerPanel)getNewViewComponent();
		}
		return tableExplorerPanel;
	}
	
	/**
	 * Get a View Component for this Table. A reference to it is not
	 * held by this TableTreeNode
	 * @return A view component for this table
	 */
	public Component getNewViewComponent() {
		return new TableExplorerPanel(getTableDatabaseObject());
	}
	
	public TableDatabaseObject getTableDatabaseObject() {
		return (TableDatabaseObject)getDatabaseObject();
	}
	
	public String getTableName() {
		return getDatabaseObjectName();
	}
}
