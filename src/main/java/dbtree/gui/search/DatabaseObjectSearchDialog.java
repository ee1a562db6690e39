/*
 * Opens a dialog with a Tables tab and a Columns tab, both working on the given connection panel.
 * The dialog's owner is that panel's window, which must be a Frame for the cast to succeed.
 */
package dbtree.gui.search;

import brisavan.gui.util.EscapeHandler;

import dbtree.gui.connectionpanel.ConnectionPanel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DatabaseObjectSearchDialog extends JDialog {
	JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	
	public DatabaseObjectSearchDialog(ConnectionPanel connectionPanel) {
		super((Frame)SwingUtilities.getWindowAncestor(connectionPanel), "Search: Database Object");
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(tabs, BorderLayout.CENTER);
		setContentPane(panel);
		tabs.addTab("Tables", new TableTab(connectionPanel));
		tabs.addTab("Columns", new ColumnTab(connectionPanel));
		
		new EscapeHandler(this);
	}
}
