/*
 * Tab action creating "SQL " tabs numbered by the panel's counter, each holding a new SQLTabPanel
 * on the panel's DBTreeConnection.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.SQLTabPanel;

import javax.swing.JComponent;

public class NewSQLTabAction
extends AbstractNewTabAction {

    public NewSQLTabAction(ConnectionPanel connectionPanel) {
        super(connectionPanel, "SQL", "images/NewSQL.gif");
    }

    public JComponent getNewTabComponent() {
        return new SQLTabPanel(connectionPanel.getDBTreeConnection());
    }

}
