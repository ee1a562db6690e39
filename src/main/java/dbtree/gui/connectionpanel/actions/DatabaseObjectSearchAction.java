/*
 * Opens the database-object search dialog for a ConnectionPanel. The dialog is created, packed and
 * centred over the panel on the first click only. Later clicks show that same instance again, so
 * it keeps its position and contents between uses.
 */
package dbtree.gui.connectionpanel.actions;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.search.DatabaseObjectSearchDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DatabaseObjectSearchAction
extends AbstractAction {

    ConnectionPanel connectionPanel = null;

    DatabaseObjectSearchDialog dialog = null;

    public DatabaseObjectSearchAction(ConnectionPanel connectionPanel) {
        super("Search", GuiUtils.getScaledImageIcon("images/Search.gif", ToolbarItem.ICON_SIZE));
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            dialog = new DatabaseObjectSearchDialog(connectionPanel);
            dialog.pack();
            GuiUtils.centerComponentAtComponent(dialog, connectionPanel);
        }
        dialog.show();
    }

}
