/*
 * Base panel for the search tabs, giving them the window they sit in and a way to hide that
 * window.
 */
package dbtree.gui.search;

import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Tab extends JPanel {
	public Tab(LayoutManager layout) { super(layout); }
	
	
	public Window getWindowAncestor() { return SwingUtilities.getWindowAncestor(this); }
	public void hideWindowAncestor() {
		Thread.dumpStack();
		getWindowAncestor().hide();
	}
}
