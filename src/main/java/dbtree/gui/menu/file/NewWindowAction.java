/*
 * Action that opens another top-level DBTreeFrame built on the same configuration object the
 * action was given.
 */
package dbtree.gui.menu.file;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.gui.DBTreeFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewWindowAction extends AbstractAction
{
	DBTreeConfiguration configuration;
	public NewWindowAction( DBTreeConfiguration configuration )
	{
		super( "New Window..." );
		this.configuration = configuration;
	}
	public void actionPerformed( ActionEvent e )
	{
		DBTreeFrame newFrame = new DBTreeFrame( configuration );
		newFrame.show();
	}

}
