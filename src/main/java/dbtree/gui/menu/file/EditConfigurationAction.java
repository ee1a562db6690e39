package dbtree.gui.menu.file;

import brisavan.gui.GuiUtils;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.configuration.MainConfigurationDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditConfigurationAction extends AbstractAction
{
	private DBTreeFrame dbTreeFrame;
	// created when first used: the frame has no configuration yet when this action is built
	private MainConfigurationDialog dialog = null;
	public EditConfigurationAction( DBTreeFrame dbTreeFrame )
	{
		super( "Edit Configuration..." );
		this.dbTreeFrame = dbTreeFrame;
	}
	public void actionPerformed( ActionEvent e )
	{
		// One dialog is built and reused, so it keeps its state between openings.
		if( dialog == null )
		{
			dialog = new MainConfigurationDialog( dbTreeFrame );
		}
		// The dialog is packed and centred on every opening, so it follows where the frame is now.
		dialog.pack();
		GuiUtils.centerComponentAtComponent( dialog, dbTreeFrame );
		dialog.show();
	}

}
