package dbtree.gui.connectionpanel;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The statements run in a SQL tab; selecting one shows its result.
 */
@SuppressWarnings("serial")
public class HistoryPanel
   extends JPanel
{
   DefaultListModel history = new DefaultListModel();
   JList list = new JList(history);
   JPanel pnlResult = new JPanel(new BorderLayout());

   public HistoryPanel()
   {
      super(new BorderLayout());
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(new MyListSelectionListener());

      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      split.setDividerSize(3);
      split.setTopComponent(new JScrollPane(list));
      split.setBottomComponent(pnlResult);
      split.setDividerLocation(150);
      this.add(split, BorderLayout.CENTER);
   }

   public void addHistory(String sql, JComponent result)
   {
      history.addElement(new HistoryItem(sql, result));
   }

   private class MyListSelectionListener
      implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e)
      {
         HistoryItem item = (HistoryItem)list.getSelectedValue();
         pnlResult.removeAll();
         if (item != null)
            pnlResult.add(item.result, BorderLayout.CENTER);
         pnlResult.revalidate();
         pnlResult.repaint();
      }
   }

   private static class HistoryItem
   {
      String sql;
      JComponent result;

      HistoryItem(String sql, JComponent result)
      {
         this.sql = sql;
         this.result = result;
      }

      public String toString()
      {
         return sql;
      }
   }
}
