/*
 * Puts an editor with procedural-SQL colouring above a result area. Ctrl-Enter sends the whole
 * text to the database as a single statement on a worker thread, then shows either a confirmation
 * label or the error message in red. As in the script tab, the editor's editable flag serves as
 * the busy flag. The result area is changed through invokeLater.
 */
package dbtree.gui.connectionpanel;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * An editor for a new procedure: its whole text runs as one statement.
 */
@SuppressWarnings("serial")
public class ProcedureTabPanel
   extends JPanel
   implements Runnable
{
   DBTreeConnection connection = null;
   StyledEntryPane procedurePane = null;
   JPanel pnlBottom = new JPanel(new BorderLayout());

   public ProcedureTabPanel(DBTreeConnection connection)
   {
      super(new BorderLayout());
      this.connection = connection;
      this.procedurePane = new StyledEntryPane(connection);
      // Replaces the editor's default model so the procedural keywords are coloured as well.
      procedurePane.setStyledCodeModel(new PLSQLStyledCodeModel());

      JSplitPane split =
         new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      split.setDividerSize(3);
      split.setTopComponent(new JScrollPane(procedurePane));
      split.setBottomComponent(pnlBottom);
      split.setOneTouchExpandable(true);
      split.setDividerLocation(300);
      procedurePane.addKeyListener(new RunKeyHandler(this::startProcedure));

      this.add(split, BorderLayout.CENTER);
   }

   /**
    * Starts the procedure text on a worker thread.
    */
   public void startProcedure()
   {
      if (!procedurePane.isEditable())
         return; // the last run is still going
      // Cleared before the thread starts, so a second Ctrl-Enter during a run is refused.
      procedurePane.setEditable(false);
      Thread t = new Thread(this);
      t.start();
   }

   /**
    * Runs the whole text as one statement (a procedure body holds ';').
    */
   public void run()
   {
      try
      {
         // A new Statement for each run; the inner finally closes it even when execute throws, and
         // then the outer catch reports the error.
         Statement s = connection.createStatement();
         try
         {
            // execute rather than executeQuery, so any kind of statement is accepted; any result
            // set or update count it produces is not shown.
            s.execute(procedurePane.getText());
         }
         finally
         {
            s.close();
         }
         // Reached only when both execute and close succeed.
         setBottomComponent(new JLabel("Statement executed."));
      }
      catch (Throwable e)
      {
         // Any throwable beeps and shows its message in read-only, word-wrapped red text; the
         // stack trace goes to standard error.
         Toolkit.getDefaultToolkit().beep();
         JTextArea error = new JTextArea();
         error.setWrapStyleWord(true);
         error.setLineWrap(true);
         error.setText(e.getMessage());
         error.setEditable(false);
         error.setForeground(Color.red);
         setBottomComponent(error);
         e.printStackTrace();
      }
      finally
      {
         // In finally, so the editor is usable again after either outcome.
         procedurePane.setEditable(true);
      }
   }

   /**
    * The parameter is final so the anonymous Runnable can use it.
    */
   private void setBottomComponent(final Component c)
   {
      // the components are changed on the event thread, not on the worker
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            pnlBottom.removeAll();
            pnlBottom.add(c, BorderLayout.CENTER);
            pnlBottom.revalidate();
         }
      });
   }

}
