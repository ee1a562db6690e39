/*
 * File-menu Exit action that delegates to the frame's attemptToClose, leaving any decision and
 * shutdown steps to the frame.
 */
package dbtree.gui.menu.file;

import dbtree.gui.DBTreeFrame;
import dbtree.logging.LogFactory;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class ExitAction extends AbstractAction
{
	static Logger logger = LogFactory.getLogger( ExitAction.class );
	private DBTreeFrame dbTreeFrame;
	public ExitAction( DBTreeFrame dbTreeFrame )
	{
		super( "Exit" );
		this.dbTreeFrame = dbTreeFrame;
	}
	public void actionPerformed( ActionEvent e )
	{
		dbTreeFrame.attemptToClose();
	}

}
