/*
 * Lists a table's columns as a white vertical stack of labels, one per row of the COLUMN_NAME
 * column.
 */
package dbtree.gui.connectionpanel;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class TableDescriptorPanel
   extends JPanel
{
   /**
    * Reads the result set to its end without closing it; an empty set gives an empty panel, and a
    * SQLException reaches the caller.
    */
   public TableDescriptorPanel(String tableName, ResultSet columns)
      throws SQLException
   {
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setBackground(Color.white);
      while (columns.next())
         this.add(new JLabel(columns.getString("COLUMN_NAME")));
   }
}
