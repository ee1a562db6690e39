/*
 * Action that asks for a file and writes the session to it through SessionSaver. A cancelled
 * chooser does nothing, and failures are both shown in a dialog and printed.
 */
package dbtree.gui.menu.file;

import dbtree.SessionSaver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveSessionAction extends AbstractAction
{
	public SaveSessionAction()
	{
		super( "Save Session..." );
	}
	public void actionPerformed( ActionEvent e )
	{
		// A new chooser with no parent is built on each call, so it does not remember the last
		// directory.
		JFileChooser chooser = new JFileChooser();
		if( chooser.showSaveDialog( null ) != JFileChooser.APPROVE_OPTION )
		{
			return;
		}
		try
		{
			new SessionSaver().saveSession( chooser.getSelectedFile() );
		}
		catch( Exception ex )
		{
			JOptionPane.showMessageDialog( null, "The following error occured while trying to save the session: " + ex.getMessage() );
			ex.printStackTrace();
		}
	}
}
