/*
 * Builds a hover panel whose title names the catalog, or the schema when the catalog is null.
 * Below the title it shows one row per table that the tool connection's database metadata returns,
 * with the lowercased table name on the left and the lowercased table type on the right. The
 * constructor runs the metadata query, so it throws SQLException and does its database work on the
 * calling thread.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * A hover card listing the tables of one catalog or one schema.
 */
public class CatalogSchemaView extends JPanel
{
	/**
	 * Shared by all instances: derived once from a default JLabel font at 10 points, plain.
	 */
	private static Font COLUMN_FONT = new JLabel().getFont().deriveFont(10f).deriveFont(Font.PLAIN);

	public CatalogSchemaView(DBTreeConnection connection, String catalog, String schema) throws SQLException
	{
		setLayout(new GridBagLayout());
		setBorder(new LineBorder(Color.black, 1, true));
		setBackground(new Color(240, 240, 240));

		GridBagConstraints title = new GridBagConstraints();
		title.anchor = GridBagConstraints.CENTER;
		title.gridwidth = GridBagConstraints.REMAINDER;
		title.fill = GridBagConstraints.BOTH;

		// Shows the catalog when it is given and the schema otherwise.
		JLabel lblTitle = new JLabel(catalog != null ? catalog : schema, SwingConstants.CENTER);
		lblTitle.setBackground(new Color(220, 220, 220));
		lblTitle.setOpaque(true);
		lblTitle.setFont(lblTitle.getFont().deriveFont(12f));
		add(lblTitle, title);

		GridBagConstraints left = new GridBagConstraints();
		left.anchor = GridBagConstraints.WEST;
		left.insets = new Insets(0, 3, 0, 0);
		left.ipadx = 10;

		GridBagConstraints right = new GridBagConstraints();
		right.anchor = GridBagConstraints.EAST;
		// REMAINDER ends the grid row after the type label, so each table gets a row of its own.
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.insets = new Insets(0, 10, 0, 3);

		// Null name and type patterns ask for tables of every name and type within the catalog and
		// schema given.
		ResultSet rs = connection.getToolConnection().getMetaData().getTables(catalog, schema, null, null);
		try
		{
			while (rs.next())
			{
				add(columnLabel(rs.getString("TABLE_NAME").toLowerCase()), left);
				add(columnLabel(rs.getString("TABLE_TYPE").toLowerCase()), right);
			}
		}
		finally
		{
			// Closing in finally releases the result set even when building a label throws.
			rs.close();
		}
	}

	private JLabel columnLabel(String text)
	{
		JLabel lbl = new JLabel(text);
		lbl.setFont(COLUMN_FONT);
		return lbl;
	}

}
