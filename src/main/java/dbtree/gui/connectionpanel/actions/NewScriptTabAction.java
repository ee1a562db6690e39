/*
 * Tab action creating "DBScript " tabs numbered by the panel's counter, each holding a new
 * DBScriptTabPanel on the panel's DBTreeConnection.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBScriptTabPanel;

import javax.swing.JComponent;

public class NewScriptTabAction
extends AbstractNewTabAction {

    public NewScriptTabAction(ConnectionPanel connectionPanel) {
        super(connectionPanel, "DBScript", "images/NewScript.gif");
    }

    public JComponent getNewTabComponent() {
        return new DBScriptTabPanel(connectionPanel.getDBTreeConnection());
    }

}
