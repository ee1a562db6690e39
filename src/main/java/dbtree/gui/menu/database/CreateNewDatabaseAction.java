/*
 * Menu action that asks the selected connection's functionality provider for a create-database
 * dialog and shows it, owned by the window that holds the event source.
 */
package dbtree.gui.menu.database;

import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CreateNewDatabaseAction extends AbstractAction
{
    DBTreeConnectionModel dbTreeConnectionModel = null;
    public CreateNewDatabaseAction( DBTreeConnectionModel dbTreeConnectionModel )
    {
        super( "Create New Database..." );
        this.dbTreeConnectionModel = dbTreeConnectionModel;
    }
    public void actionPerformed( ActionEvent e )
    {
        // The cast assumes the source's window ancestor is a Frame.
        Frame frame = (Frame)SwingUtilities.getWindowAncestor( (Component)e.getSource() );
        DBTreeConnection dbTreeConnection = dbTreeConnectionModel.getSelectedDBTreeConnection();
        // Any failure here, including one caused by having no selected connection, is only printed
        // to standard error.
        try
        {
            Dialog dialog = dbTreeConnection.getConnectionFunctionalityProvider().getCreateNewDatabaseDialog( frame );
            dialog.show();
        }
        catch( Exception exc )
        {
            exc.printStackTrace();
        }
    }
}
