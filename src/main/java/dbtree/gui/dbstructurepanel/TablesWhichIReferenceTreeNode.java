/*
 * Lazily fills a tree node with one child for each distinct table that the given table's foreign
 * keys point to. On the first getChildCount call, or on a refresh, it reads the rows from
 * getForiegnKeyInfo. For each row it looks up the primary-key side's catalog, schema and name as a
 * table object. Each distinct result becomes a TableTreeNode.
 */
package dbtree.gui.dbstructurepanel;

import dbtree.model.DBTreeConnection;
import dbtree.model.DefaultDatabaseObjectDescriptor;
import dbtree.model.TableDatabaseObject;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class TablesWhichIReferenceTreeNode extends DatabaseObjectTreeNode
{
	private boolean hasInitializedChildren = false;
	private TableDatabaseObject tableDatabaseObject = null;

	public TablesWhichIReferenceTreeNode( TableDatabaseObject tdo )
	{
		setUserObject( "Referenced Tables" );
		tableDatabaseObject = tdo;
	}
	protected void refreshDatabaseObjectTreeNode( DBStructureTreeModel treeModel )
	{
		hasInitializedChildren = false;
		initChildren();
	}	
	public boolean getAllowsChildren()
	{
		return true;
	}
	/**
	 * Reporting non-leaf lets the tree offer expansion before any query has run.
	 */
	public boolean isLeaf()
	{
		return false;
	}
	public int getChildCount()
	{
		initChildren();
		return super.getChildCount();
	}
	private void initChildren()
	{
		if( !hasInitializedChildren )
		{
			// The flag is set before loading because DefaultMutableTreeNode's removeAllChildren
			// and add both call getChildCount, which would otherwise re-enter here; as a result, a
			// load that throws is not retried until a refresh.
			hasInitializedChildren = true;
			setHasLoadedChildren(true);
			init();
		}
	}
	private void init()
	{
		removeAllChildren();
		try
		{
			DBTreeConnection dbTreeConnection = tableDatabaseObject.getDBTreeConnection();
			ResultSet rs = tableDatabaseObject.getForiegnKeyInfo();
			// we may receive multiple rows that refer to the same table.  in order to
			// eliminate these duplicates, we add them to a set...
			Set tableObjects = new HashSet();
			while( rs.next() )
			{
				DefaultDatabaseObjectDescriptor d = new DefaultDatabaseObjectDescriptor();
				d.setCatalogName( rs.getString( "pktable_cat" )  );           
				d.setSchemaName( rs.getString( "pktable_schem" )  );              
				d.setDatabaseObjectName( rs.getString( "pktable_name" )  );  	          
				tableObjects.add( dbTreeConnection.getTableDatabaseObject( d, false ) );
			}
			// Drops any null lookup result so that no TableTreeNode wraps null.
			tableObjects.remove( null );
			Iterator iterator = tableObjects.iterator();
			while( iterator.hasNext() )
			{
				add( new TableTreeNode( (TableDatabaseObject)iterator.next() ) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
