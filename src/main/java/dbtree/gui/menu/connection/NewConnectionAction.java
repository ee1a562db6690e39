/*
 * Menu action that shows a single, lazily built new-connection dialog. Unless the user cancels, it
 * hands the chosen configuration, connection and user to the frame to open the connection.
 */
package dbtree.gui.menu.connection;

import brisavan.gui.GuiUtils;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.NewConnectionDialog;
import dbtree.model.DBTreeConnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewConnectionAction extends AbstractAction
{
	private DBTreeFrame frame;
	private DBTreeConfiguration configuration;
	private NewConnectionDialog dialog = null;
	
	public NewConnectionAction( DBTreeFrame frame, int size )
	{
		super("New Connection...",
			  GuiUtils.getScaledImageIcon("images/NewConnection.gif", size) );
		this.frame = frame;
		configuration = frame.getDBTreeConfiguration();
	}
	/**
	 * The dialog is created, packed and centred over the frame only once; on later calls the
	 * cached dialog is handed the configuration again instead.
	 */
	public NewConnectionDialog getNewConnectionDialog()
	{
		if( dialog == null )
		{
			dialog = new NewConnectionDialog( frame );
			dialog.pack();
			GuiUtils.centerComponentAtComponent( dialog, frame );
		}
		else
		{
			dialog.setDBTreeConfiguration( configuration );
		}
		return dialog;
	}
	public void showNewConnectionDialog()
	{
		getNewConnectionDialog();
		dialog.show();
		// Results are read as soon as show() returns, and a cancelled dialog adds nothing.
		if( !dialog.choseCancel() )
		{
			DBTreeConnectionConfiguration connectionConfiguration = dialog.getSelectedDBTreeConnectionConfiguration();
			DBTreeConnection connection = dialog.getSelectedConnection();
			frame.addNewConnection( connectionConfiguration, connection, dialog.getUser(), true, true );
		}
	}
	public void actionPerformed(ActionEvent e)
	{
		showNewConnectionDialog();
	}
		

}
