/*
 * Builds the Tables tab of the search dialog. A type choice of table or view, plus catalog, schema
 * and name filters, drives a JDBC getTables lookup, and the matching tables fill the result list.
 * One InteractionHandler serves the buttons, fields, combo box and list. Selecting a result shows
 * that table in a structure tab of the connection panel, made on first use and reused after, and
 * selects the table's nodes in the connection's structure tree. Enter or a double click on a
 * selected result hides the dialog, while Enter in a text field runs the search.
 */
package dbtree.gui.search;

import brisavan.gui.GuiUtils;
import brisavan.gui.layout.TextEntryLayout;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBStructureTabPanel2;
import dbtree.gui.dbstructurepanel.DatabaseObjectTreeNode;
import dbtree.gui.dbstructurepanel.TableTreeNode;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;
import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObject;
import dbtree.model.TableDatabaseObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableTab extends Tab {
	JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	/**
	 * Maps each table object from the results to the tree node made for it, so a table picked
	 * again shows the same node.
	 */
	Map objectToViewableNode = new HashMap();
	DBTreeConnection connection = null;
	ConnectionPanel connectionPanel = null;
	/**
	 * Lists only TABLE and VIEW, filled from SearchType's shared instances; this is what lets
	 * search test the choice with ==.
	 */
	JComboBox cmbType = null;
	JTextField txtCatalogName = new JTextField(20);
	JTextField txtSchemaName = new JTextField(20);
	JTextField txtObjectName = new JTextField(20);
	JList lstResults = new JList();
	DBStructureTabPanel2 dbstructureTabPanel = null;
	
	JButton btnSearch = new JButton("Search");
	JButton btnDismiss = new JButton("Dismiss");
	
	public TableTab(ConnectionPanel connectionPanel) {
		super(new BorderLayout());
		InteractionHandler handler = new InteractionHandler();
		
		this.connectionPanel = connectionPanel;
		this.connection = connectionPanel.getDBTreeConnection();
		
		Vector items = new Vector();
		items.add(SearchType.TABLE);
		items.add(SearchType.VIEW);
		this.cmbType = new JComboBox(items);
		
		JPanel pnlMain = this;
		pnlMain.setBorder(new EmptyBorder(0, 10, 0, 10));
		
		JPanel pnlTop = new JPanel(new TextEntryLayout(0, 5));
		pnlTop.add(new JLabel("Type"));
		pnlTop.add(this.cmbType);
		pnlTop.add(new JLabel("Catalog", JLabel.RIGHT));
		pnlTop.add(txtCatalogName);
		pnlTop.add(new JLabel("Schema", JLabel.RIGHT));
		pnlTop.add(txtSchemaName);
		pnlTop.add(new JLabel("Name", JLabel.RIGHT));
		pnlTop.add(txtObjectName);
		pnlMain.add(pnlTop, BorderLayout.NORTH);
		
		JPanel pnlBottom = new JPanel();
		pnlBottom.add(btnSearch);
		pnlBottom.add(btnDismiss);
		pnlMain.add(pnlBottom, BorderLayout.SOUTH);
		
		JScrollPane jspResults = new JScrollPane(lstResults);
		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.add(new JLabel("Results:"), BorderLayout.NORTH);
		pnlCenter.add(jspResults, BorderLayout.CENTER);
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		
		btnDismiss.addActionListener(handler);
		btnSearch.addActionListener(handler);
		
		txtCatalogName.addKeyListener(handler);
		txtSchemaName.addKeyListener(handler);
		txtObjectName.addKeyListener(handler);
		
		this.cmbType.addKeyListener(handler);
		
		lstResults.addListSelectionListener(handler);
		lstResults.addMouseListener(handler);
		lstResults.addKeyListener(handler);
	}
	private void search() throws SQLException {
		SearchType type = (SearchType)this.cmbType.getSelectedItem();
		
		// Blank means null, so the catalog does not narrow the lookup; non-blank text is passed
		// untrimmed.
		String catalog = txtCatalogName.getText().trim().length() == 0 ? null : txtCatalogName.getText(); // a catalog name, not a pattern
		String schema = nullIfEmpty(txtSchemaName.getText());
		String object = nullIfEmpty(txtObjectName.getText());
		
		// The type does not count as a criterion: at least one text filter is needed, since null
		// everywhere would list every table.
		if(catalog == null && schema == null && object == null) {
			JOptionPane.showMessageDialog(this, "You need to supply at least 1 search criteria.");
			return;
		}
		
		DatabaseMetaData meta = this.connection.getMetaData();
		
		Vector items = new Vector();
		// The table and view branches differ only in the type string given to getTables, which
		// keeps only rows of that TABLE_TYPE.
		if(type == SearchType.TABLE) {
			ResultSet rs = meta.getTables(catalog, schema, object, new String[] {"TABLE"});
			while(rs.next()) {
				TableDatabaseObject table = new TableDatabaseObject(rs.getString("table_cat"), rs.getString("table_schem"), rs.getString("table_name"));
				// What the connection returns is what gets listed, and it later serves as the node
				// cache key.
				table = this.connection.getTableDatabaseObject(table, false);
				items.add(table);
			}
			rs.close();
		}
		else if(type == SearchType.VIEW) {
			ResultSet rs = meta.getTables(catalog, schema, object, new String[] {"VIEW"});
			while(rs.next()) {
				TableDatabaseObject table = new TableDatabaseObject(rs.getString("table_cat"), rs.getString("table_schem"), rs.getString("table_name"));
				table = this.connection.getTableDatabaseObject(table, false);
				items.add(table);
			}
			rs.close();
		}
		else if(type == SearchType.PROCEDURE) {
			
		}
		else if(type == SearchType.FUNCTION) {
			
		}
		
		// With no hits the message appears, and the list is still emptied below.
		if(items.size() == 0) {
			JOptionPane.showMessageDialog(this, "No objects found.");
		}
		
		this.lstResults.setListData(items);
		this.lstResults.requestFocus();
	}
	/**
	 * Wraps non-blank text in % so it matches anywhere in the name: "ord" gives "%ord%". Blank or
	 * null text gives null, which leaves that filter out.
	 */
	private static String nullIfEmpty(String s) { return (s == null || s.trim().length() == 0) ? null : "%" + s + "%"; }
	class InteractionHandler implements ActionListener, KeyListener, ListSelectionListener, MouseListener {
		
		// ACTIONLISTENER interface
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source == btnDismiss) {
				hideWindowAncestor();
			}
			else if(source == btnSearch) {
				// A failed query is printed to standard error only, and the previous results stay
				// listed.
				try { search(); } catch(Exception ex) { ex.printStackTrace(); }
			}
		}
		
		// KEYLISTENER interface
		public void keyPressed(KeyEvent e) {
			Object source = e.getSource();
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter on a selected result closes the dialog; the table is already on display
				// from the selection.
				if(source == lstResults && lstResults.getSelectedValue() != null) {
					hideWindowAncestor();
					return;
				}
				
				// Enter on the type combo box does not start a search.
				if(source != TableTab.this.cmbType) {
					// Saving the focus owner before doClick and restoring it after undoes search's
					// move of focus to the list, so the cursor stays in the field.
					Component c = SwingUtilities.getWindowAncestor(TableTab.this).getFocusOwner();
					btnSearch.doClick();
					c.requestFocus();
				}
			}
		}
		public void keyReleased(KeyEvent e) {
		}
		public void keyTyped(KeyEvent e) {
		}

		// LISTSELECTIONLISTENER interface
		public void valueChanged(ListSelectionEvent e) {
			// No selection means nothing to show. The later cast holds because search fills the
			// list only with TableDatabaseObject items.
			DatabaseObject o = (DatabaseObject)lstResults.getSelectedValue();
			if(o == null) {
				return;
			}
			
			// The first selection creates the structure panel and adds it as a tab named after the
			// chosen table.
			if(dbstructureTabPanel == null) {
				dbstructureTabPanel = new DBStructureTabPanel2();
				dbstructureTabPanel.setConnectionPanel(connectionPanel);
				connectionPanel.addTab(
					o.getDatabaseObjectName(),
					GuiUtils.getScaledImageIcon("images/NewDBStructure.gif", 16),
					dbstructureTabPanel
				);
			}
			
			// A panel no longer inside any container is added as a tab again before it is reused.
			if(dbstructureTabPanel.getParent() == null) {
				connectionPanel.addTab(
					o.getDatabaseObjectName(),
					GuiUtils.getScaledImageIcon("images/NewDBStructure.gif", 16),
					dbstructureTabPanel
				);
			}
			
			// The node is built once per table; later selections of the same table take it from
			// the cache.
			ViewableTreeNode node = (ViewableTreeNode)objectToViewableNode.get(o);
			if(node == null) {
				node = new TableTreeNode((TableDatabaseObject)o);
				objectToViewableNode.put(o, node);
			}
			dbstructureTabPanel.setContent(node);
			connectionPanel.setSelectedTab(dbstructureTabPanel);
			
			// Title, layout and painting are refreshed so the tab shows the new table straight
			// away.
			connectionPanel.setConnectionPanelItemTitle(dbstructureTabPanel, o.getDatabaseObjectName());
			dbstructureTabPanel.revalidate();
			dbstructureTabPanel.repaint();
			
			// Every node the structure tree model finds for this table is handed to
			// setSelectedDatabaseObject in turn.
			List list = connectionPanel.getDBStructureTreeModel().findDatabaseObjectTreeNode(o);
			int size = list.size();
			for(int i=0; i<size; i++) {
				connectionPanel.setSelectedDatabaseObject((DatabaseObjectTreeNode)list.get(i));
			}
			
			// Focus returns to the list so the user can keep moving through the results.
			lstResults.requestFocus();
		}

		// MOUSELISTENER interface
		public void mouseClicked(MouseEvent e) {
			Object source = e.getSource();
			// A double click on a selected result hides the dialog, after the first click has
			// already shown the table.
			if(source == lstResults && e.getClickCount() == 2 && lstResults.getSelectedValue() != null) {
				hideWindowAncestor();
			}
			
			// click count that is never reached, so this branch is effectively disabled
			if(e.getClickCount() == 3713211) {
				DatabaseObject o = (DatabaseObject)lstResults.getSelectedValue();
				if(o == null) {
					return;
				}
				
				if(dbstructureTabPanel == null) {
					dbstructureTabPanel = new DBStructureTabPanel2();
					dbstructureTabPanel.setConnectionPanel(connectionPanel);
					connectionPanel.addTab(
						o.getDatabaseObjectName(),
						dbstructureTabPanel
					);
				}
				
				dbstructureTabPanel.setContent(new TableTreeNode((TableDatabaseObject)o));
				connectionPanel.setSelectedTab(dbstructureTabPanel);
				
				connectionPanel.setConnectionPanelItemTitle(dbstructureTabPanel, o.getDatabaseObjectName());
				dbstructureTabPanel.revalidate();
				dbstructureTabPanel.repaint();
			}
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
	}
}
