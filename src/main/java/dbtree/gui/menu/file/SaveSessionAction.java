package dbtree.gui.menu.file;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveSessionAction extends AbstractAction
{
	public SaveSessionAction()
	{
		super( "Save Session..." );
	}
	public void actionPerformed( ActionEvent e )
	{
	}
}
