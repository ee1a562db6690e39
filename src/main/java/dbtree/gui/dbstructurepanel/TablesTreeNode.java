package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * A TreeNode grouping the database tables of one table type in the DBStructureBrowser
 */
public class TablesTreeNode extends DatabaseObjectTreeNode {
	
	/** Have the children of this node been loaded?*/
	boolean hasInitializedChildren = false;
	
	/** Connection deatils*/
	DBTreeConnection connection = null;
	String catalog = null;
	String schema = null;
	String tableType = null;
	
	/*
	 * Constructor
	 */
	public TablesTreeNode(DBTreeConnection connection, String catalog, String schema, 
					String tableType, String displayString) {
		
		setUserObject(displayString);
		this.connection = connection;
		this.catalog = catalog;
		this.schema = schema;
		this.tableType = tableType;
	}
	
	/**
	 * Override
	 * @return false
	 */
	public boolean isLeaf() {
		return false; //always allows children
	}
	
	/**
	 * Do a refresh of this node's TableTreeNodes
	 */
	protected void refreshDatabaseObjectTreeNode(DBStructureTreeModel treeModel) {
		//get a map of doToNode mappings, keyed on the table dbo
		Map doToNode = new HashMap();
		// getChildCount loads the children if needed; the old nodes are keyed by their database
		// object so state can be matched after the reload.
		int childCount = getChildCount();
		TableTreeNode ttn = null;
		for(int i = 0; i < childCount; i++) {
			ttn = (TableTreeNode)getChildAt(i);
			doToNode.put(ttn.getDatabaseObject(), ttn);
		}
		
		removeAllChildren();
		// Resetting the flag makes initChildren query the tables again instead of returning at
		// once.
		hasInitializedChildren = false;
			
		//adds a TableNode for each table (each of which will only init 
		//their children when this node is expanded)
		initChildren();

		//set the tree structure back to it's original state
		childCount = getChildCount();
		TableDatabaseObject tdo = null; 
		TableTreeNode old = null;
		for(int i = 0; i < childCount; i++) {
			ttn = (TableTreeNode)getChildAt(i);
			tdo = ttn.getTableDatabaseObject();
			// Matching relies on the reloaded objects comparing equal to the old ones; tables that
			// are new have no entry and keep their defaults.
			old = (TableTreeNode)doToNode.get(tdo);
			if(old != null) {
				//copy over expanded state
				ttn.setIsExpanded(old.isExpanded());
			}
			//set needs refresh
			tdo.needsRefreshed();
		}
		// The model is told only after expansion state is restored, so the tree redraws the final
		// structure.
		treeModel.treeStructureHasChanged(this);
	}
	
	
	/**
	 * Override
	 * @return The child count of this node.
	 */
	public int getChildCount() {
		initChildren();
		return super.getChildCount();
	}
	
	/*
	 * initialize the children of the table
	 */
	private void initChildren() {
		if(!hasInitializedChildren) {
			// Set before init for the same reason as in TableTreeNode: add() calls getChildCount,
			// which would start init again.
			hasInitializedChildren = true;
			setHasLoadedChildren(true);
			init();
		}
	}
	
	/**
	 * Init the children of this tablesNode, loop 
	 * the tables which we find in our schema
	 * and add a TableNode for each of the them.
	 */
	public void init() {
		ResultSet tables = null;
		try {
			// A null table name pattern lists every table of this type in the catalog and schema.
			tables = connection.getToolConnection().getMetaData(
						).getTables(catalog, schema, null, new String[] {tableType});
			while(tables.next()) {
				TableDatabaseObject tdo = connection.
					getTableDatabaseObject(new TableDatabaseObject(catalog, schema, tables.getString("TABLE_NAME")), false);
				
				add(new TableTreeNode(tdo));
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when getTables throws, in which case tables is still null.
			connection.releaseResultSetResources(tables);
		}
	}
}
