/*
 * Declares a tabbed pane whose tabs hold TabSetter panels; each shows one component in its center,
 * replacing the previous one, and carries a checked-out flag.
 */
package dbtree.gui.connectionpanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedResultsPanel extends JTabbedPane
{
   public class TabSetter extends JPanel
   {
      boolean isCheckedOut = false;
      
      private TabSetter()
      {
         setLayout(new BorderLayout());
         setBorder(null);
      }
      void setIsCheckedOut(boolean b)
      {
         this.isCheckedOut = b;
      }
      boolean isCheckedOut()
      {
         return this.isCheckedOut;
      }
      
      public void setTabbedComponent(Component c)
      {
         removeAll();
         add(c, BorderLayout.CENTER);
      }
   }
   
   /**
    * The cast requires the tab at this index to hold a TabSetter; an index outside the tab range
    * makes JTabbedPane throw.
    */
   public TabSetter getTabSetter(int tab)
   {
      TabSetter tabSetter = (TabSetter)getComponentAt(tab);
      if (tabSetter == null)
         tabSetter = new TabSetter();
      return null;
   }
   
   public TabSetter getSelectedTabTabSetter()
   {
      return null;
   }
}
