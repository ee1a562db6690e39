/*
 * Panel that lays out a table's indexes as a grid of small labels: a header row, then one row per
 * index with its name, its columns in parentheses and yes or no for uniqueness. It is built from
 * an Indexes collection directly or from a connection and a table name, in which case the table's
 * object is fetched through the connection first.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;
import dbtree.model.Index;
import dbtree.model.Indexes;
import dbtree.model.TableDatabaseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class IndexesView extends JPanel
{
	/**
	 * Derived from a fresh JLabel's default font: 10 point plain for rows, and 11 point in the
	 * default label style for headers.
	 */
	private static Font COLUMN_FONT = new JLabel().getFont().deriveFont(10f).deriveFont(Font.PLAIN);
	private static Font COLUMN_FONT_BOLD = new JLabel().getFont().deriveFont(11f);
	
	

	private IndexesView()
	{
		setLayout(new BorderLayout());
		setBorder(new LineBorder(Color.black, 1, true));
	}
	
	public IndexesView(DBTreeConnection connection, String completeName) throws SQLException
	{
		this();
		
		// Text before the first period becomes the schema and the rest the table; with no period
		// the schema stays null and substring(0) keeps the whole name. Example: HR.EMP gives HR
		// and EMP, while a.b.c gives a and b.c.
		int periodIndex = completeName.indexOf('.');
		String schema = null;
		if (periodIndex != -1)
		{
			schema = completeName.substring(0, periodIndex);
		}
		String tableName = completeName.substring(periodIndex+1);
		
		TableDatabaseObject tdo =
			connection.getTableDatabaseObject(new TableDatabaseObject(schema, null, tableName), true);
		
		setData(tdo.getIndexes());
	}
	
	
	public IndexesView(Indexes indexes)
	{
		this();
		setData(indexes);
	}


	
	public void setData(Indexes indexes)
	{
		JPanel data = this;
		
		// Replaces the BorderLayout set by the private constructor; each row ends with the right
		// constraint, whose REMAINDER width starts the next row.
		setLayout(new GridBagLayout());
		data.setBackground(new Color(240, 240, 240));
		GridBagConstraints gbc, left, center, right;
		// GridBagLayout copies the constraints on each add, so one object per column serves every
		// row.
		left = gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,3,0,0);
		gbc.ipadx=10;
		
		center = gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.ipadx=10;
		
		right = gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0,10,0,3);
		
		data.add(columnLabelBold("Index Name"), left);
		data.add(columnLabelBold("Columns"), center);
		data.add(columnLabelBold("Unique?"), right);
		
		for (Index index : indexes)
		{
			data.add(columnLabel(index.getName()), left);
			data.add(columnLabel(getColumns(index)), center);
			data.add(columnLabel(index.isUnique() ? "yes":"no"), right);
		}
	}
	
	
	/**
	 * Appends each column with a trailing comma and space, then trims the last separator: columns
	 * A and B give (A, B).
	 */
	private static String getColumns(Index index)
	{
		StringBuilder sb = new StringBuilder("(");
		
		for (String column : index.getColumns())
		{
			sb.append(column).append(", ");
		}
		
		sb.setLength(sb.length()-2);
		sb.append(")");
		
		return sb.toString();
	}
	
	

	private JLabel columnLabel(String text)
	{
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT);
		return lbl;
	}
	
	
	private JLabel columnLabelBold(String text)
	{
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT_BOLD);
		return lbl;
	}

}
