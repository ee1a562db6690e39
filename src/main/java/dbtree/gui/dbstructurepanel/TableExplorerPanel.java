/*
 * Shows one database table as a bottom-tabbed panel whose tabs build their own contents the first
 * time they are painted, from JDBC metadata calls or a select-all query on the table's connection.
 * The constructor registers the panel as a global listener on that connection. A refresh request
 * for this exact table clears every tab, so each tab rebuilds on its next paint. The shared Tab
 * base supplies this lazy build and a helper that wraps a result set in a titled results panel and
 * then closes it. An insert tab turns per-column value fields into an INSERT statement.
 */
package dbtree.gui.dbstructurepanel;

import brisavan.gui.GuiUtils;
import brisavan.gui.laf.BrisavanMetalTheme;
import brisavan.gui.layout.TextEntryLayout;
import brisavan.xml.XmlElement;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.valuefield.ValueField;
import dbtree.gui.valuefield.ValueFieldType;
import dbtree.model.DBTreeConnection;
import dbtree.model.DatabaseObject;
import dbtree.model.DatabaseObjectListener;
import dbtree.model.TableDatabaseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A dbtree JPanel for a database table
 */
public class TableExplorerPanel extends JPanel implements ConnectionPanelItem, DatabaseObjectListener {

	/** The dbtree connection associated with this panel */
	DBTreeConnection connection = null;
	
	/** the TableDatabaseObject which this panel represents */
	TableDatabaseObject tableDatabaseObject = null;
	
	/** 
	 * JTabbedPane used to hold Tabs of table information (columns, 
	 * keys, data etc.)
	 */
	JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

	/**
	 * Default public constructor -- used when reinstantiating from a saved 
	 * session
	 */
	public TableExplorerPanel() {
		//needed for restoring from xml
	}
	
	/**
	 * Construct a TableExplorerPanel for a given TableDatabaseObject
	 */
	public TableExplorerPanel(TableDatabaseObject tdo) {
		// BorderLayout lets the tabbed pane, added at CENTER below, fill the whole panel.
		super(new BorderLayout());
		setBorder(new EmptyBorder(0, 0, 0, 0));
		
		tableDatabaseObject = tdo;
		// The listener is registered on the connection, not on the table, so events for any object
		// on that connection arrive here; databaseObjectRefreshRequested filters them.
		connection = tableDatabaseObject.getDBTreeConnection();
		connection.addGlobalDatabaseObjectListener(this);
		add(tabs, BorderLayout.CENTER);
		
		tabs.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The tab indexes used by getSelectedTabIndex and setSelectedTabIndex follow this addTab
		// order, for example 0 is Info and 1 is Data. Building a tab runs no query; each one
		// queries only when first painted.
		tabs.addTab("Info", new InfoTab());
		tabs.addTab("Data", new DataTab());
		tabs.addTab("Columns", new ColumnInfoTab());
		tabs.addTab("Keys", new KeysInfoTab());
		tabs.addTab("Indexes", new IndexesInfoTab());
		tabs.addTab("Best Row Identifier", new RowIdentifierTab());
		tabs.addTab("Privileges", new PrivilegesTab());
	}
	
	//---ConnectionPanelItem methods
	public boolean isSessionPersistable() {
		// Together with the null save element and the empty initFromXML, this means the panel
		// keeps no state in a saved session.
		return false;
	}
	
	public XmlElement getSaveXML() {
		return null;
	}
	
	public void initFromXML(XmlElement el) {
		
	}
	
	/**
	 * Loaded once for the class at size 14 and shared by every panel through getIcon.
	 */
	public static final ImageIcon TAB_ICON = 
		GuiUtils.getScaledImageIcon("images/NewDBStructure.gif", 14);

	public ImageIcon getIcon() {
		return TAB_ICON;
	}

	/**
	 * Change notifications are ignored; only refresh requests rebuild the tabs.
	 */
	public void databaseObjectChanged(DatabaseObject databaseObject) {
	}

	public void databaseObjectRefreshRequested(DatabaseObject databaseObject) {
		// The identity check means only the exact TableDatabaseObject instance this panel was
		// built for triggers a rebuild.
		if(databaseObject != tableDatabaseObject) {
			return;
		}
		
		// Each Tab is only cleared and flagged here. The queries run again when the tab is next
		// painted, so validate and repaint rebuild the visible tab now and hidden tabs when they
		// are shown.
		int cc = tabs.getComponentCount();
		Component c = null;
		for(int i = 0; i < cc; i++) {
			c = tabs.getComponent(i);
			if(c instanceof Tab) {
				((Tab)c).refresh();
			}
		}
		tabs.validate();
		tabs.repaint();
		
	}
	
	/**
	 * Stays null until the owner calls setConnectionPanel.
	 */
	ConnectionPanel connectionPanel = null;
	
	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}
	
	public int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}
	
	public void setSelectedTabIndex(int i) {
		tabs.setSelectedIndex(i);
	}
	
	public void setConnectionPanel(ConnectionPanel cp) {
		connectionPanel = cp;
	}
	
	/*
	 * inner class
	 * base class for the tabbed panels
	 */
	private abstract class Tab extends JPanel {
		/**
		 * False means the children must be rebuilt by init before the next paint.
		 */
		boolean hasBeenInitialized = false;
		
		public abstract void init();
		
		/**
		 * Removes all children and clears the flag. No database work happens here; the next paint
		 * calls init again.
		 */
		public void refresh() {
			hasBeenInitialized = false;
			removeAll();
		}
		
		/**
		 * Building inside paint means a tab that is never shown never touches the database.
		 * validate lays out the newly added children before super.paint draws them. The flag is
		 * set only after init returns, so an exception that escapes init leaves it false, and the
		 * next paint tries again.
		 */
		public void paint(Graphics g) {
			if(!hasBeenInitialized) {
				init();
				validate();
				hasBeenInitialized = true;
			}
			
			super.paint(g);
		}
		
		/**
		 * The result set and its statement are closed right after setData, so callers must pass a
		 * fresh result set and not use it afterwards. If setData throws, the exception reaches the
		 * caller before anything is closed.
		 */
		public JComponent getResults(String name, ResultSet rs) throws SQLException {
			JPanel p = new JPanel(new BorderLayout());
			p.setBorder(new TitledBorder(new LineBorder(BrisavanMetalTheme.darkGray, 1), name));
			QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
			queryResultsPanel.setData(rs);
			p.add(queryResultsPanel, BorderLayout.CENTER);
			
			// The statement is read before the result set is closed. JDBC returns null here for
			// result sets made by DatabaseMetaData methods, which is why there is a null check.
			Statement s = rs.getStatement();
			rs.close();
			if(s != null) {
				s.close();
			}
			
			return p;
		}
	}
	
	/*
	 * inner class
	 * Displays info about the table
	 */
	private class InfoTab extends Tab {
		private InfoTab() {
			super();
		}
		
		public void init() {
			// A left FlowLayout keeps the label grid at its natural size in the top-left corner
			// instead of stretching it.
			setLayout(new FlowLayout(FlowLayout.LEFT));
			TableDatabaseObject tdo = tableDatabaseObject;
			JPanel p = new JPanel(new TextEntryLayout());
			addLine(p, "Catalog: ", tdo.getCatalogName());
			addLine(p, "Schema: ", tdo.getSchemaName());
			addLine(p, "Table: ", tdo.getTableName());
			add(p);
		}
		
		/**
		 * Adds a label and then a value, so the TextEntryLayout panel always receives components
		 * in pairs.
		 */
		private void addLine(JComponent c, String lbl, String v) {
			c.add(newLabel(lbl));
			c.add(new JLabel(v));
		}
		
		private JLabel newLabel(String lbl) {
			return new JLabel(lbl);
		}
	}
	
	/*
	 * inner class
	 * shows the data that's in the table
	 */
	private class DataTab extends Tab {
		private DataTab() {
			super();
		}
		
		public void init() {
			setLayout(new BorderLayout());
			Statement s = null;
			ResultSet data = null;
			try {
				// The start time is taken before the statement is created, so the timing given to
				// setData covers the whole query.
				long preBeginTime = System.currentTimeMillis();
				s = connection.createStatement();
				
				// The SQL text comes from the connection's functionality provider, built from the
				// catalog, schema and table names.
				String sql = connection.getConnectionFunctionalityProvider().getSelectAllDataFromTableSQL(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName());
				data = s.executeQuery(sql);
				QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
				queryResultsPanel.setData(data, sql, preBeginTime);
				add(queryResultsPanel, BorderLayout.CENTER);
			} catch(Exception e) {
				e.printStackTrace();
				JTextArea jta = new JTextArea(e.getMessage());
				jta.setEditable(false);
				add(jta, BorderLayout.CENTER);
			} finally {
				// This runs on success and on failure. If executeQuery threw, data is still null
				// while s exists, so the statement is closed directly below.
				connection.releaseResultSetAndStatementResources(data);
				if(data == null && s != null) {
					try {
						s.close();
					} catch(SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/*
	 * inner class
	 * Shows info about the columns of the table
	 */
	private class ColumnInfoTab extends Tab {
		private ColumnInfoTab() {
			super();
		}
		
		public void init() {
			setLayout(new BorderLayout());
			
			// The results panel is added before the metadata call, so the tab still has it even
			// when the call fails and the catch only prints the error.
			QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
			add(queryResultsPanel, BorderLayout.CENTER);
			
			try {
				long preBeginTime = System.currentTimeMillis();
				ResultSet data = connection.getMetaData().getColumns(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName(), null);
				queryResultsPanel.setData(data, preBeginTime);
				
				// This follows the same close order as getResults: capture the statement, close
				// the result set, then close the statement if there is one.
				Statement s = data.getStatement();
				data.close();
				if(s != null) {
					s.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/*
	 * inner class
	 * shows table and column privilege info for this table
	 */
	private class PrivilegesTab extends Tab {
		private PrivilegesTab() {
			super();
		}
		
		public void init() {
			//use a BoxLayout div screen 50/50
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			try {
				DatabaseMetaData meta = connection.getMetaData();
				// getResults closes each metadata result set before the next query is issued.
				add(getResults("Table Privileges", meta.getTablePrivileges(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName())));
				
				add(getResults("Column Privileges", meta.getColumnPrivileges(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName(), null)));
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	/*
	 * inner class
	 * Shows info on the best row identifier columns
	 */
	private class RowIdentifierTab extends Tab {
		private RowIdentifierTab() {
			super();
		}
		
		public void init() {
			setLayout(new BorderLayout());
			
			QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
			add(queryResultsPanel, BorderLayout.CENTER);
			
			try {
				long preBeginTime = System.currentTimeMillis();
				// bestRowTemporary asks for columns that identify a row only while it is in use,
				// and true includes columns that may be null.
				ResultSet data = connection.getMetaData().getBestRowIdentifier(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName(), DatabaseMetaData.bestRowTemporary, true);
				queryResultsPanel.setData(data, preBeginTime);
				
				Statement s = data.getStatement();
				data.close();
				if(s != null) {
					s.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/*
	 * inner class
	 * Shows the table's indexes
	 */
	private class IndexesInfoTab extends Tab {
		private IndexesInfoTab() {
			super();
		}
		
		public void init() {
			setLayout(new BorderLayout());
			
			QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
			add(queryResultsPanel, BorderLayout.CENTER);
			
			try {
				long preBeginTime = System.currentTimeMillis();
				// With unique set to false, every index is listed, not only unique ones; true
				// allows the driver to return approximate statistics.
				ResultSet data = connection.getMetaData().getIndexInfo(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName(), false, true);
				queryResultsPanel.setData(data, preBeginTime);
				
				Statement s = data.getStatement();
				data.close();
				if(s != null) {
					s.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * inner class
	 * Shows info on the table's keys(primary and foriegn)
	 */
	private class KeysInfoTab extends Tab {
		private KeysInfoTab() {
			super();
		}
		
		public void init() {
			//use a BoxLayout div screen 50/50
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			try {
				// Three result panels are stacked in the order primary, imported, then exported
				// keys. If any call throws, the panels added before it stay in place.
				add(getResults("Primary Keys", tableDatabaseObject.getPrimaryKeyInfo()));
				add(getResults("Foriegn Keys", tableDatabaseObject.getForiegnKeyInfo()));
				add(getResults("Foriegn Keys which Reference " + 
						tableDatabaseObject.getTableName(), tableDatabaseObject.getExportedKeyInfo()));
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * inner class
	 * shows the create table DDL for the table
	 */
	private class DDLTab extends Tab {
		private DDLTab() {
			super();
		}
		
		public void init() {
			setLayout(new BorderLayout());
			
			JTextArea jta = new JTextArea();
			
			add(jta, BorderLayout.CENTER);
			
			try {
				ResultSet columns = connection.getMetaData().getColumns(
						tableDatabaseObject.getCatalogName(), 
						tableDatabaseObject.getSchemaName(),
						tableDatabaseObject.getTableName(), null);
				
				// Each column adds a line made of a tab, the name, TYPE(size), a space, NOT NULL
				// if the column forbids nulls, then ",\n". For example, ID INT size 10 not null
				// and NAME VARCHAR size 20 give "CREATE TABLE T (\n\tID INT(10) NOT NULL,\n\tNAME
				// VARCHAR(20) \n)".
				StringBuffer b = new StringBuffer("CREATE TABLE ");
				b.append(tableDatabaseObject.getTableName()).append(" (\n");
				while(columns.next()) {
					b.append("\t");
					b.append(columns.getString("COLUMN_NAME")).append(" ");
					b.append(columns.getString("TYPE_NAME")).append("(");
					b.append(columns.getInt("COLUMN_SIZE")).append(") ");
					if(columns.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls) {
						b.append("NOT NULL");
					}
					b.append(",\n");
				}
				// Removing two characters drops the last ",\n". If there are no columns, it
				// removes "(\n" instead.
				b.setLength(b.length() -2);
				b.append("\n)");
				
				jta.setText(b.toString());
				jta.setEditable(false);
				
			} catch(Exception e) {
					
			}
		}
	}
	
	
	/*
	 * inner class
	 * Allows user to make inserts into this table
	 */
	private class InsertDataTab extends Tab implements ActionListener {
		JButton btnInsert = null;
		JButton btnClear = null;
		JButton btnNullify = null;
		JPanel pnlFields = null;
		JTextArea errors = new JTextArea();
		/**
		 * Holds the ValueFields in column metadata order. doInsert relies on this order for both
		 * the column list and the values.
		 */
		List fields = new ArrayList();
		
		private InsertDataTab() {
			super();
		}
		
		public void init() {
			try {
				setLayout(new BorderLayout());
			
				JPanel pnlCenter = new JPanel(new BorderLayout());
				
				// The fields sit at the top of a scrolling centre panel, and red, read-only error
				// text fills the space below them.
				pnlFields = new JPanel(new TextEntryLayout(0, 5));
				pnlFields.setBorder(new EmptyBorder(5, 5, 5, 5));
				
				JScrollPane jsp = new JScrollPane(pnlCenter);
				pnlCenter.add(pnlFields, BorderLayout.NORTH);
				pnlCenter.add(errors, BorderLayout.CENTER);
				errors.setEditable(false);
				errors.setOpaque(false);
				errors.setForeground(Color.red);
				
				ValueField valueField = null;
				ResultSet columnInfo = tableDatabaseObject.getColumnInfo();
				while(columnInfo.next()) {
					String columnName = columnInfo.getString("column_name");
					pnlFields.add(new JLabel(columnName + " (" + 
							columnInfo.getString("type_name") + ")"));
					// Only columnNullable counts as nullable; columnNullableUnknown is treated as
					// not nullable.
					boolean nullable = columnInfo.getInt("nullable") == DatabaseMetaData.columnNullable;
					
					valueField = new ValueField(columnInfo.getInt("data_type"), nullable);
					valueField.setColumnName(columnName);
					// getInt returns 0 for SQL NULL, so getObject is used to tell a missing scale
					// apart from zero. Both cases end with scale 0.
					if(columnInfo.getObject("decimal_digits") != null) {
						valueField.setScale(columnInfo.getInt("decimal_digits"));
					} else {
						valueField.setScale(0);
					}
					pnlFields.add(valueField);
					fields.add(valueField);
				}
				
				add(jsp, BorderLayout.CENTER);
				
				JPanel pnlBottom = new JPanel();
				
				btnInsert = new JButton("Insert");
				btnInsert.addActionListener(this);
				btnClear = new JButton("Clear");
				btnClear.addActionListener(this);
				btnNullify = new JButton("Set Nulls");
				btnNullify.addActionListener(this);
				
				pnlBottom.add(btnInsert);
				pnlBottom.add(btnClear);
				pnlBottom.add(btnNullify);
				
				add(pnlBottom, BorderLayout.SOUTH);
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source == btnInsert) {
				try {
					doInsert();
					// The error text is cleared only when the insert succeeds; otherwise the
					// SQLException message replaces it.
					errors.setText("");
				} catch(SQLException ex) {
					errors.setText(ex.getMessage());
				}
			} else if(source == btnClear) {
				// Clear walks the children of pnlFields and skips the labels, while Set Nulls
				// walks the fields list. Both reach the same ValueFields.
				int cc = pnlFields.getComponentCount();
				Component c = null;
				for(int i = 0; i < cc; i++) {
					c = pnlFields.getComponent(i);
					if(c instanceof ValueField) {
						((ValueField)c).clear();
					}
				}
				errors.setText("");
			} else if(source == btnNullify) {
				int size = fields.size();
				for(int i = 0; i < size; i++) {
					((ValueField)fields.get(i)).setNull();
				}
			}
		}
		
		private void doInsert() throws SQLException {
			// For columns A and B, where only A needs binding, this builds "INSERT INTO name(A,B)
			// VALUES (?,x)". Here x is B's getValue text placed directly into the SQL, and A is
			// bound later at index 1.
			StringBuffer b = new StringBuffer("INSERT INTO ");
			b.append(tableDatabaseObject.getCompleteDatabaseObjectName());
			b.append("(");
			int fieldCount = fields.size();
			ValueField valueField = null;
			for(int i = 0; i < fieldCount; i++) {
				valueField = (ValueField)fields.get(i);
				b.append(valueField.getColumnName()).append(",");				
			}
			b.setLength(b.length() -1);
			b.append(") VALUES (");
			
			List values = new ArrayList();
			
			// Fields chosen by useValue get a placeholder and are kept in values. Every other
			// field's getValue result is appended as text, with a comma after it.
			for(int i = 0; i < fieldCount; i++) {
				valueField = (ValueField)fields.get(i);
				if(useValue(valueField)) {
					b.append("?,");
					values.add(valueField);
				} else {
					b.append(valueField.getValue()).append(',');
				}
			}
			b.setLength(b.length() -1);
			b.append(")");
			
			String sql = b.toString();
			
			//debug
			System.out.println("sql: " + sql);
			
			PreparedStatement ps = 
				tableDatabaseObject.getDBTreeConnection().prepareStatement(sql);
			
			int valueCount = values.size();
			// values holds only the placeholder fields, in SQL order, so the field at list index i
			// binds to JDBC parameter i + 1.
			for(int i = 0; i < valueCount; i++) {
					valueField = (ValueField)values.get(i);
					Object value = null;
					try {
						value = valueField.getValue();
					} catch(SQLException e) {
						// Before the conversion error is rethrown, focus moves to the field that
						// caused it, and actionPerformed then shows the message.
						valueField.requestFocusForInput();
						throw e;
					}
					
					// A null value is bound with setNull and the field's SQL type; any other value
					// uses setObject with that type and the field's scale.
					if(value == null) {
						ps.setNull(i + 1, valueField.getSQLType());
					} else {
						ps.setObject(i + 1, value, valueField.getSQLType(), 
							valueField.getScale());
					}
			}
			
			ps.execute();
			ps.close();
		}
					
		private boolean useValue(ValueField valueField) {
			ValueFieldType type = valueField.getSelectedValueFieldType();
			// A placeholder is used when the selected type stands for null or reports that its
			// value should be bound.
			if(type.representsNull() || type.useValue()) {
				return true;
			}
			return false;
		}
		
	}
	
	/*
	 * inner class
	 * Allows user to edit the data in this table
	 */
	private class EditDataTab extends Tab {
		private EditDataTab() {
			super();
		}
		
		public void init() {
			
		}
	}
	
	public boolean needsDBStructureBrowser() {
		return false;
	}
}
