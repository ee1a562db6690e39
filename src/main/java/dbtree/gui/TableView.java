/*
 * Panel that draws one table's columns as a bordered grid: a title row with the table name, then
 * one row per column giving name, type, primary key mark, foreign key mark and nullability.
 * setData reads the column metadata result set from the TableDatabaseObject and adds five labels
 * for each of its rows.
 */
package dbtree.gui;

import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class TableView extends JPanel
  {
    /**
     * Default label font at 10 points, plain, shared by every column cell.
     */
    private static Font COLUMN_FONT = new JLabel().getFont().deriveFont(10.0f).deriveFont( Font.PLAIN );

    JLabel lblTitle;

    public TableView()
      {
        setLayout(new BorderLayout());
        setBorder(new LineBorder(Color.black, 1, true));
      }

    public TableView(String tableName, DBTreeConnection connection) throws SQLException
      {
        this();
        // Wraps the name in a TableDatabaseObject with both other arguments null and lets the
        // connection return the filled-in object.
        setData(connection.getTableDatabaseObject( new TableDatabaseObject(null, null, tableName), true));
      }

    public TableView(TableDatabaseObject tdo) throws SQLException
      {
        this();
        setData(tdo);
      }

    public void setData(TableDatabaseObject tdo) throws SQLException
      {
        ResultSet rs = tdo.getColumnInfo();

        JPanel data = this;

        // Replaces the BorderLayout set by the no-argument constructor.
        data.setLayout(new GridBagLayout());
        data.setBackground(new Color(240, 240, 240));

        {
          GridBagConstraints lbl = new GridBagConstraints();
          lbl.anchor = GridBagConstraints.CENTER;
          // REMAINDER gives the title its own full-width row above the columns.
          lbl.gridwidth = GridBagConstraints.REMAINDER;
          lbl.fill = GridBagConstraints.BOTH;

          lblTitle = new JLabel(tdo.getTableName(), SwingConstants.CENTER);
          lblTitle.setBackground(new Color(220,220,220));
          lblTitle.setOpaque(true);
          lblTitle.setFont(lblTitle.getFont().deriveFont(12.0f));

          data.add(lblTitle, lbl);
        }

        GridBagConstraints left = new GridBagConstraints();
        left.anchor = GridBagConstraints.WEST;
        left.insets = new Insets(0,3,0,0);
        left.ipadx = 10;


        GridBagConstraints center = new GridBagConstraints();
        center.anchor = GridBagConstraints.CENTER;
        center.ipadx = 10;

        GridBagConstraints center2 = new GridBagConstraints();
        center2.anchor = GridBagConstraints.WEST;

        GridBagConstraints right = new GridBagConstraints();
        right.anchor = GridBagConstraints.EAST;
        // Only this cell uses REMAINDER, so each result row yields left, center, two center2 cells
        // and right, then wraps.
        right.gridwidth = GridBagConstraints.REMAINDER;
        right.insets = new Insets(0,10,0,3);

        while(rs.next())
          {
            // Names are lowercased before the key lookups and display; a column ID of type INTEGER
            // in the primary key and declared not null shows as id, integer, <pk>, an empty cell,
            // not null.
            String columnName = rs.getString("column_name").toLowerCase();

            int nullable = rs.getInt("nullable");

            // Only columnNullable shows as null; columnNoNulls and columnNullableUnknown both show
            // as not null.
            boolean isNullable = (nullable == DatabaseMetaData.columnNullable);

            data.add(columnLabel(columnName), left);
            data.add(columnLabel(rs.getString("type_name").toLowerCase()), center);
            data.add(columnLabel(
                (tdo.isColumnPartOfPrimaryKey(columnName)) ? "<pk>" : ""
                ), center2 );
            data.add(columnLabel(
                (tdo.isColumnForiegnKey(columnName)) ? "<fk>" : ""
                ), center2 );
            data.add(columnLabel(isNullable ? "null" : "not null" ), right);
          }
      }

    private JLabel columnLabel(String text)
      {
        JLabel lbl = new JLabel(text);
        lbl.setFont(COLUMN_FONT);
        return lbl;
      }

  }
