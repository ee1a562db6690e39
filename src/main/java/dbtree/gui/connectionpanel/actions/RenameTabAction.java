/*
 * Rename action that prompts for a new name for the ConnectionPanel's selected tab.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RenameTabAction
extends AbstractAction {

    ConnectionPanel connectionPanel = null;

    public RenameTabAction(ConnectionPanel connectionPanel) {
        super("Rename");
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // With no tab selected, no dialog appears.
        if (connectionPanel.isATabSelected()) {
            String name = JOptionPane.showInputDialog(connectionPanel, "New Tab Name");
            // showInputDialog returns null on Cancel, which leaves the name unchanged. An empty
            // string is still passed to renameSelectedTab.
            if (name != null) {
                connectionPanel.renameSelectedTab(name);
            }
        }
    }

}
