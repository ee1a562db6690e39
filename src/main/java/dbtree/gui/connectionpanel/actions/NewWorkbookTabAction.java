/*
 * Workbook tab action that replaces the base class's click handling. The ConnectionPanel builds
 * and adds the workbook tab itself, so the tab name and counter come from that method rather than
 * from this action's tabName.
 */
package dbtree.gui.connectionpanel.actions;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.notebook.NotebookTabPanel;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class NewWorkbookTabAction
extends AbstractNewTabAction {

    public NewWorkbookTabAction(ConnectionPanel connectionPanel) {
        super(connectionPanel, "Workbook", "images/NewWorkbook.gif");
    }

    /**
     * getNewTabComponent is bypassed on this path. The tab is selected before its delayed focus
     * request is made.
     */
    public void actionPerformed(ActionEvent e) {
        NotebookTabPanel ntp = connectionPanel.addNewWorkbookTab();
        connectionPanel.setSelectedTab(ntp);
        ntp.requestFocusDelayed();
    }

    public JComponent getNewTabComponent() {
        return new NotebookTabPanel(connectionPanel.getDBTreeConnection());
    }

}
