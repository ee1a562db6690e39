/*
 * Database menu holding the new-table and create-database actions. It is enabled only while a
 * connection is selected, and a model listener keeps it in step by switching it on when a
 * connection gains focus and off when one loses it.
 */
package dbtree.gui.menu.database;

import dbtree.model.DBTreeConnectionModel;
import dbtree.model.DBTreeConnectionModelAdapter;
import dbtree.model.DBTreeConnectionModelEvent;

import javax.swing.JMenu;

public class DatabaseMenu extends JMenu
{
	DBTreeConnectionModel dbTreeConnectionModel = null;
	public DatabaseMenu( DBTreeConnectionModel model )
	{
		super( "Database" );
		dbTreeConnectionModel = model;
		model.addDBTreeConnectionModelListener( new MyDBTreeConnectionModelListener() );
		// Sets the starting state, since the listener only reacts to later focus changes.
		setEnabled( model.getSelectedDBTreeConnection() != null );
		this.add( new NewTableAction( dbTreeConnectionModel ) );
		this.add( new CreateNewDatabaseAction( dbTreeConnectionModel ) );
	}
	private class MyDBTreeConnectionModelListener extends DBTreeConnectionModelAdapter
	{
		public void dbTreeConnectionLostFocus( DBTreeConnectionModelEvent e )
		{
			setEnabled( false );
		}
		public void dbTreeConnectionGainedFocus( DBTreeConnectionModelEvent e )
		{
			setEnabled( true );
		}								
	}
	
}
