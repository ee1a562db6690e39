/*
 * Lists each SQL text that was run next to its result component, and selecting an entry borrows
 * that component into the lower pane. A Swing component can have only one parent, so the component
 * is taken from the parent it has when selected; that parent is remembered in previousParent and
 * gets the component back, at its centre, when the selection changes or clears. Hiding the panel
 * clears the selection, which sends the borrowed component back.
 */
package dbtree.gui.connectionpanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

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
   /**
    * A raw model holding HistoryItem entries; this class only adds entries and never removes them.
    */
   DefaultListModel history = new DefaultListModel();
   JList list = new JList(history);
   JPanel pnlResult = new JPanel(new BorderLayout());
   /** Where the shown result stood before (the SQL tab's Current view): it goes back there when History is left. */
   Container previousParent = null;

   public HistoryPanel()
   {
      super(new BorderLayout());
      // Single selection because the lower pane shows one result at a time.
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(new MyListSelectionListener());

      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      split.setDividerSize(3);
      split.setTopComponent(new JScrollPane(list));
      split.setBottomComponent(pnlResult);
      split.setDividerLocation(150);
      this.add(split, BorderLayout.CENTER);
      this.addComponentListener(new ComponentAdapter()
      {
         public void componentHidden(ComponentEvent e)
         {
            // Clearing the selection fires valueChanged with nothing selected, which returns the
            // borrowed result to its earlier parent.
            list.clearSelection();
         }
      });
   }

   public void addHistory(String sql, JComponent result)
   {
      // The result is not moved here; it stays where it is until the entry is selected.
      history.addElement(new HistoryItem(sql, result));
   }

   private class MyListSelectionListener
      implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e)
      {
         HistoryItem item = (HistoryItem)list.getSelectedValue();
         // The component borrowed last time is returned before anything else; if it had no parent
         // when borrowed, previousParent is null and it is simply dropped from the pane.
         if (pnlResult.getComponentCount() > 0 && previousParent != null)
         {
            previousParent.add(pnlResult.getComponent(0), BorderLayout.CENTER);
            previousParent.revalidate();
         }
         pnlResult.removeAll();
         previousParent = null;
         if (item != null)
         {
            // The parent has to be read before the add below, because adding to pnlResult takes
            // the component out of its old parent.
            previousParent = item.result.getParent();
            pnlResult.add(item.result, BorderLayout.CENTER);
         }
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

      /**
       * Returns the SQL text, which JList uses as the row label.
       */
      public String toString()
      {
         return sql;
      }
   }
}
