/*
 * Toolbar action that opens a new tab in a ConnectionPanel. A subclass supplies the tab's
 * component through getNewTabComponent. actionPerformed adds that component under the tab name
 * followed by the panel's incremented counter, then selects it.
 */
package dbtree.gui.connectionpanel.actions;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class AbstractNewTabAction
extends AbstractAction {
    
    String tabName = null;
    
    ConnectionPanel connectionPanel = null;
    
    ImageIcon tabIcon = null;
    
    public AbstractNewTabAction(ConnectionPanel connectionPanel, String tabName, String imagePath) {
        // The toolbar button gets only a scaled icon and no text; the tab itself uses a separate
        // 16-pixel copy of the same image.
        super(null, GuiUtils.getScaledImageIcon(imagePath, ToolbarItem.ICON_SIZE));
        this.connectionPanel = connectionPanel;                
        // The name always ends in a space, so "SQL" plus a counter value of 3 reads "SQL 3". A
        // null tabName throws NullPointerException here.
        if (!tabName.endsWith(" ")) {
            tabName = tabName+" ";
        }
        this.tabName = tabName;
        tabIcon = GuiUtils.getScaledImageIcon(imagePath, 16);
    }
    
    public abstract JComponent getNewTabComponent();
    
    public ConnectionPanel getConnectionPanel() {
        return connectionPanel;
    }
    
    public void actionPerformed(ActionEvent e) {
        JComponent tab = getNewTabComponent();
        connectionPanel.addTab(tabName+connectionPanel.incrementSyntheticTabCount(), tabIcon, tab);
        connectionPanel.setSelectedTab(tab);
    }
    
}
