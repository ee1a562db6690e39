package dbtree.gui.connectionpanel;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The SQL editor of a SQL tab: a {@link StyledEntryPane} in a scroll pane.
 * Key listeners added to this panel are added to the editor.
 */
@SuppressWarnings("serial")
public class SQLPanel
   extends JPanel
{
   StyledEntryPane editor;

   public SQLPanel(DBTreeConnection connection)
   {
      super(new BorderLayout());
      editor = new StyledEntryPane(connection);
      // A new editor starts with the info text, not empty.
      editor.setText(StyledEntryPane.INFO_TEXT);
      this.add(new JScrollPane(editor), BorderLayout.CENTER);
   }

   /**
    * The statement at the caret.
    */
   public String getSQL()
   {
      // getSQL returns only the statement at the caret. getAllSQL returns the whole text.
      return editor.getSQL();
   }

   public String getAllSQL()
   {
      return editor.getText();
   }

   public void setSQL(String sql)
   {
      editor.setText(sql);
   }

   public void setEditable(boolean editable)
   {
      editor.setEditable(editable);
   }

   public void setTextColor(Color color)
   {
      editor.setForeground(color);
   }

   /**
    * Key events go to the focused editor, not to this panel, so listeners are passed on to the
    * editor.
    */
   public synchronized void addKeyListener(KeyListener l)
   {
      editor.addKeyListener(l);
   }
}
