/*
 * Shows the view component of one structure-tree node at a time and replaces it when setContent is
 * given another node. When the old and new views are both table explorers, or both procedure
 * explorers, the selected inner tab index carries over to the new view so the user stays on the
 * same tab. The connection panel is passed to the view both when it is set here and whenever a new
 * view comes in, so the view always gets the current panel. This tab is never saved with the
 * session.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;

import dbtree.gui.dbstructurepanel.ProcedureExplorerPanel;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A tab showing the view component (a TableExplorerPanel or a
 * ProcedureExplorerPanel) of a node of the structure tree.
 */
public class DBStructureTabPanel2 extends JPanel implements ConnectionPanelItem {
	public static final ImageIcon TAB_ICON = GuiUtils.getScaledImageIcon("images/NewDBStructure.gif", 14);

	ConnectionPanel connectionPanel = null;
	Component content = null;

	public DBStructureTabPanel2() {
		super(new BorderLayout());
	}

	public void setContent(ViewableTreeNode node) {
		Component c = node.getViewComponent();
		// Same component by identity means nothing happens, so selecting the node again neither
		// rebuilds the view nor resets its tab.
		if (c == content) {
			return;
		}

		// keep the inner tab when switching between objects of one kind
		if (content instanceof TableExplorerPanel && c instanceof TableExplorerPanel) {
			((TableExplorerPanel) c).setSelectedTabIndex(((TableExplorerPanel) content).getSelectedTabIndex());
		}
		else if (content instanceof ProcedureExplorerPanel && c instanceof ProcedureExplorerPanel) {
			((ProcedureExplorerPanel) c).setSelectedTabIndex(((ProcedureExplorerPanel) content).getSelectedTabIndex());
		}

		// Passed on every swap because the view may come in after setConnectionPanel was already
		// called.
		if (c instanceof ConnectionPanelItem) {
			((ConnectionPanelItem) c).setConnectionPanel(connectionPanel);
		}

		// Everything is removed first, so the centre only ever holds the single current view.
		removeAll();
		add(c, BorderLayout.CENTER);
		content = c;
		// The container changed after it was shown, so revalidate and repaint are needed for the
		// new view to be laid out and drawn.
		revalidate();
		repaint();
	}

	/**
	 * False, which fits getSaveXML returning null and initFromXML doing nothing.
	 */
	public boolean isSessionPersistable() {
		return false;
	}

	public XmlElement getSaveXML() {
		return null;
	}

	public void initFromXML(XmlElement root) {
	}

	public ImageIcon getIcon() {
		return TAB_ICON;
	}

	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}

	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
		if (content instanceof ConnectionPanelItem) {
			((ConnectionPanelItem) content).setConnectionPanel(connectionPanel);
		}
	}
}
