/*
 * Toolbar action labelled "X" that closes the ConnectionPanel's selected tab.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CloseTabAction
extends AbstractAction {

    ConnectionPanel connectionPanel = null;

    public CloseTabAction(ConnectionPanel connectionPanel) {
        super("X");
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // With no tab selected the click does nothing, so closeSelectedTab is only reached with a
        // selection.
        if (connectionPanel.isATabSelected()) {
            connectionPanel.closeSelectedTab();
        }
    }

}
