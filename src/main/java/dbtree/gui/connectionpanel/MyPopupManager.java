/*
 * Mouse listener for a JTabbedPane. On the platform's popup trigger over a tab, it first selects
 * that tab and then shows the one shared Rename and Close menu at the mouse position.
 */
package dbtree.gui.connectionpanel;

import dbtree.gui.connectionpanel.actions.CloseTabAction;
import dbtree.gui.connectionpanel.actions.RenameTabAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * Shows the Rename/Close menu of a tab of the connection panel's tab strip.
 */
public class MyPopupManager extends MouseAdapter {
	JPopupMenu menu = new JPopupMenu();

	public MyPopupManager(ConnectionPanel connectionPanel) {
		menu.add(new RenameTabAction(connectionPanel));
		menu.add(new CloseTabAction(connectionPanel));
	}

	/**
	 * Both press and release are checked because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() == false) {
			return;
		}
		// The cast means this listener can only be attached to a JTabbedPane.
		JTabbedPane tabs = (JTabbedPane) e.getSource();
		int index = tabs.indexAtLocation(e.getX(), e.getY());
		// -1 means the click missed every tab, so no menu is shown.
		if (index == -1) {
			return;
		}
		tabs.setSelectedIndex(index);
		menu.show(tabs, e.getX(), e.getY());
	}
}
