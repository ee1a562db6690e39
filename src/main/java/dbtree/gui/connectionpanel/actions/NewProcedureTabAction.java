/*
 * Tab action whose tabs are named "Procedure " plus the panel's counter. Each click builds a new
 * ProcedureTabPanel bound to the panel's DBTreeConnection.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ProcedureTabPanel;

import javax.swing.JComponent;

public class NewProcedureTabAction
extends AbstractNewTabAction {

    public NewProcedureTabAction(ConnectionPanel connectionPanel) {
        super(connectionPanel, "Procedure", "images/NewProcedure.gif");
    }

    public JComponent getNewTabComponent() {
        return new ProcedureTabPanel(connectionPanel.getDBTreeConnection());
    }

}
