/*
 * Copies a result set completely into a read-only table, with the column labels as headers. It
 * also sets a status line showing the row count, plus the elapsed time when a start time is given,
 * and uses the SQL text as the status tooltip. The two shorter overloads pass a null SQL and,
 * where no start time is given, -1.
 */
package dbtree.gui.connectionpanel;

import dbtree.model.DBTreeConnection;
import dbtree.util.StringUtils;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a result set in a table, with a status line giving
 * the row count and the time taken.
 */
@SuppressWarnings("serial")
public class QueryResultsPanel
   extends JPanel
{
   DBTreeConnection connection = null;
   JTable table = new JTable();
   JLabel lblStatus = new JLabel(" ");

   public QueryResultsPanel(DBTreeConnection connection)
   {
      super(new BorderLayout());
      this.connection = connection;
      // Auto-resize is off, so columns keep their own widths and wide results scroll sideways
      // instead of being squeezed.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.add(new JScrollPane(table), BorderLayout.CENTER);
      this.add(lblStatus, BorderLayout.SOUTH);
   }

   public void setData(ResultSet rs)
      throws SQLException
   {
      // -1 means no start time, so the status line shows only the row count.
      setData(rs, null, -1);
   }

   public void setData(ResultSet rs, long beginMillis)
      throws SQLException
   {
      setData(rs, null, beginMillis);
   }

   /**
    * Reads every row of the result set; closing it is left to the caller.
    */
   public void setData(ResultSet rs, String sql, long beginMillis)
      throws SQLException
   {
      ResultSetMetaData meta = rs.getMetaData();
      int columnCount = meta.getColumnCount();
      Vector columns = new Vector();
      // JDBC numbers columns from 1, so the loop runs from 1 to columnCount inclusive.
      for (int i = 1; i <= columnCount; i++)
         columns.add(meta.getColumnLabel(i));

      Vector rows = new Vector();
      while (rs.next())
      {
         Vector row = new Vector();
         for (int i = 1; i <= columnCount; i++)
            row.add(rs.getObject(i));
         rows.add(row);
      }

      // 1 gives "1 row", while 0 gives "0 rows" and 2 gives "2 rows".
      String status = rows.size() + (rows.size() == 1 ? " row" : " rows");
      // Zero still counts as a start time. For example, a start 1500 ms ago passes an elapsed time
      // of 1500 to getFriendlyTime.
      if (beginMillis >= 0)
         status += " in " + StringUtils.getFriendlyTime(
            System.currentTimeMillis() - beginMillis, false);

      // A new model on each call replaces all previous rows and columns.
      table.setModel(new ResultsTableModel(rows, columns));
      lblStatus.setText(status);
      // A null SQL leaves the status line with no tooltip.
      lblStatus.setToolTipText(sql);
      revalidate();
   }

   public TableModel getTableModel()
   {
      return table.getModel();
   }

   private static class ResultsTableModel
      extends DefaultTableModel
   {
      ResultsTableModel(Vector rows, Vector columns)
      {
         super(rows, columns);
      }

      /**
       * No cell can be edited, so the table only displays the copied rows.
       */
      public boolean isCellEditable(int row, int column)
      {
         return false;
      }
   }
}
