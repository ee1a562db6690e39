/*
 * Builds a form for defining a new table: a table-name field on top and a grid of column rows
 * below. The grid holds six header labels followed by five rows of six editors each.
 * getCreateTableSQL reads the grid purely by component index, so the order in which _init and
 * _addRow add components is what the SQL builder depends on.
 */
package dbtree.gui.table;

import brisavan.gui.layout.TableConstraints;
import brisavan.gui.layout.TableLayout;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateTablePanel extends JPanel {

	DBTreeConnection connection = null;
	
	JTextField txtTableName = null;
	JPanel pnlColumns = null;
	
	public CreateTablePanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;
		_init();
	}
	
	private void _init() {
		// Starting from an empty panel makes the grid indexes predictable: 0 to 5 are header
		// labels and each row adds six more.
		removeAll();
		
		txtTableName = new JTextField(20);
		JPanel pnlTableName = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlTableName.add(new JLabel("Table Name:"));
		pnlTableName.add(txtTableName);
		add(pnlTableName,BorderLayout.NORTH);
		
		pnlColumns = new JPanel(new TableLayout(6,0,0));

		TableConstraints c = new TableConstraints(TableConstraints.CENTER,TableConstraints.MIDDLE);
		pnlColumns.add(new JLabel("Name"),c);
		pnlColumns.add(new JLabel("Type"),c);
		pnlColumns.add(new JLabel("Scale"),c);
		pnlColumns.add(new JLabel("Precision"),c);
		pnlColumns.add(new JLabel("Nullable"),c);
		pnlColumns.add(new JLabel(" Primary"),c);
		
		// These five rows are the only ones ever added, since _addRow is private and called only
		// here.
		for (int i=0;i<5;i++) 
			_addRow();
		
		
		add(pnlColumns,BorderLayout.CENTER);
	}
	
	/**
	 * The order here fixes the offsets getCreateTableSQL reads: i is the name, i+1 the type, i+2
	 * the scale, i+3 the precision, i+4 nullable and i+5 primary.
	 */
	private void _addRow() {
		TableConstraints c = new TableConstraints(TableConstraints.CENTER,TableConstraints.MIDDLE);
		pnlColumns.add(_textField(12),c);
		pnlColumns.add(_dataTypes(),c);
		pnlColumns.add(_textField(5),c);
		pnlColumns.add(_textField(5),c);
		pnlColumns.add(_checkBox(),c);
		pnlColumns.add(_checkBox(),c);
		
	}
	
	private JTextField _textField(int length) {
		JTextField f = new JTextField(length);
		f.setMargin(new Insets(0,0,0,0));
		Dimension ps = f.getPreferredSize();
		// Trims two pixels from the field's natural height so the rows pack tighter in the grid.
		ps.height-=2;
		f.setPreferredSize(ps);
		return f;
	}
	
	private JComponent _dataTypes() {
		JComboBox jcb = new JComboBox(new Object[] {"INTEGER","DECIMAL","CHAR","VARCHAR"});
		Dimension ps = jcb.getPreferredSize();
		// The combo box is shortened by eight pixels so it lines up with the trimmed text fields
		// in the same row.
		ps.height-=8;
		jcb.setPreferredSize(ps);
		return jcb;
	}
	
	private JCheckBox _checkBox() {
		JCheckBox jcb = new JCheckBox();
		jcb.setMargin(new Insets(0,0,0,0));
		return jcb;
	}
	
	public String getTableName() {
		return txtTableName.getText().trim();
	}
	
	/**
	 * Builds the CREATE TABLE statement from the table name and every row whose column name is filled.
	 * The rows follow the six header labels, six components a row: name, type, scale, precision, nullable, primary.
	 */
	public String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer("CREATE TABLE " + getTableName() + " (");
		StringBuffer primary = new StringBuffer();
		String separator = "";
		// Starts at 6 to skip the headers; i+5<count admits only complete rows. With 36
		// components, i takes 6, 12, 18, 24 and 30, and stops at 36.
		for (int i=6;i+5<pnlColumns.getComponentCount();i+=6) {
			String name = ((JTextField)pnlColumns.getComponent(i)).getText().trim();
			// A row with a blank name is ignored entirely, whatever its type, size or checkboxes
			// say.
			if (name.length()==0)
				continue;
			String scale = ((JTextField)pnlColumns.getComponent(i+2)).getText().trim();
			String precision = ((JTextField)pnlColumns.getComponent(i+3)).getText().trim();
			sql.append(separator+name+" "+((JComboBox)pnlColumns.getComponent(i+1)).getSelectedItem());
			// Precision drives the size clause and scale only joins it. Precision 10 and scale 2
			// on DECIMAL give "DECIMAL(10,2)"; a scale with no precision is dropped.
			if (precision.length()>0)
				sql.append("("+precision+(scale.length()>0 ? ","+scale : "")+")");
			// An unchecked Nullable box produces NOT NULL, so every column is NOT NULL unless the
			// user ticks it.
			if (!((JCheckBox)pnlColumns.getComponent(i+4)).isSelected())
				sql.append(" NOT NULL");
			// Primary-key names are collected separately and emitted as one table-level PRIMARY
			// KEY clause after all columns.
			if (((JCheckBox)pnlColumns.getComponent(i+5)).isSelected())
				primary.append((primary.length()>0 ? ", " : "")+name);
			separator = ", ";
		}
		// Example: table t, column id INTEGER, Primary ticked, Nullable not, gives "CREATE TABLE t
		// (id INTEGER NOT NULL, PRIMARY KEY (id))". With no named rows the result is "CREATE TABLE
		// t ()".
		if (primary.length()>0)
			sql.append(separator+"PRIMARY KEY ("+primary+")");
		return sql.append(")").toString();
	}
	
	public void clear() {
		// Removes every child, including the name field and grid, and does not rebuild them.
		removeAll();
	}

	/**
	 * The connection is only stored, never used, so the panel can be shown here with null.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setContentPane(new CreateTablePanel(null));
		f.pack();
		f.show();
	}
	
}
