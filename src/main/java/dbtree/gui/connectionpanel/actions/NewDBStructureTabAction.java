/*
 * Tab action whose tabs are named "Structure " plus the panel's counter, each holding a fresh
 * DBStructureTabPanel2.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBStructureTabPanel2;

import javax.swing.JComponent;

public class NewDBStructureTabAction
extends AbstractNewTabAction {
    public NewDBStructureTabAction(ConnectionPanel connectionPanel) {
        super(connectionPanel, "Structure", "images/NewDBStructure.gif");
    }

    /**
     * Unlike the other tab actions, this panel is built without the ConnectionPanel's connection.
     */
    public JComponent getNewTabComponent() {
        return new DBStructureTabPanel2();
    }
}
