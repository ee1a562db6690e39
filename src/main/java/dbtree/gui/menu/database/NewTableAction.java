/*
 * Menu action that opens a table-creation dialog for the currently selected connection, centred
 * over the frame of the event source.
 */
package dbtree.gui.menu.database;

import dbtree.gui.table.CreateTableDialog;
import dbtree.model.DBTreeConnectionModel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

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
        // getFrameForComponent falls back to Swing's shared owner frame when the source has no
        // Frame ancestor.
        Frame frame = JOptionPane.getFrameForComponent( (Component)e.getSource() );
        // A new dialog is built on every action.
        CreateTableDialog dialog = new CreateTableDialog( dbTreeConnectionModel.getSelectedDBTreeConnection(), frame );
        dialog.setLocationRelativeTo( frame );
        dialog.setVisible( true );
	}
}
