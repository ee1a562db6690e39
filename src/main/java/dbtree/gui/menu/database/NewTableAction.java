package dbtree.gui.menu.database;

import dbtree.model.DBTreeConnectionModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class NewTableAction extends AbstractAction
{
    DBTreeConnectionModel dbTreeConnectionModel = null;
    public NewTableAction( DBTreeConnectionModel model ) 
    {
        super( "New Table...", new ImageIcon( "images/NewTable.gif" ) );
        this.dbTreeConnectionModel = model;
    }
        public void actionPerformed(ActionEvent e)
    {
	}
}
