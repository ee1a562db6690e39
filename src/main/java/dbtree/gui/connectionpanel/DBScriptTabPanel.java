/*
 * Hosts a script editor above a read-only output area. Ctrl-Enter or the toolbar button compiles
 * the whole editor text and runs it against the tab's connection on a new thread, printing into
 * the output. The editor's editable flag also serves as the busy flag: startScript clears it
 * before the thread starts, and run sets it back in its finally block, so a start request made
 * during a run is ignored. The script text is saved into and restored from a session XML element.
 * The tab also holds a save file and its owning connection panel for the container that manages
 * it.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.gui.PrintStreamTextArea;
import brisavan.xml.XmlElement;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.gui.notebook.TimerPanel;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * A DBScript window: the script above, its output below.
 */
@SuppressWarnings("serial")
public class DBScriptTabPanel
   extends JPanel
   implements Runnable, ConnectionPanelItem, Saveable
{
   /**
    * Only stored and returned through setSaveFile and getSaveFile; nothing in this class reads or
    * writes the file.
    */
   File saveFile = null;
   DBTreeConnection connection = null;
   StyledEntryPane scriptPane = null;
   /**
    * Cleared at the start of every run, and each run prints through a new stream obtained from it.
    */
   PrintStreamTextArea output = new PrintStreamTextArea();
   TimerPanel timerPanel = new TimerPanel();
   /**
    * Script on top and output below; the divider starts 200 pixels down and setDividerLocation can
    * move it.
    */
   JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

   public DBScriptTabPanel(DBTreeConnection connection)
   {
      super(new BorderLayout());
      this.connection = connection;
      this.scriptPane = new StyledEntryPane(connection);
      output.setEditable(false);

      JToolBar toolbar = new JToolBar();
      toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      toolbar.setFloatable(false);
      // The button and the Ctrl-Enter handler both go through startScript, so the busy check
      // covers both ways of starting a run.
      toolbar.add(new RunAction()).setToolTipText("Run Script (Ctrl-Enter)");
      toolbar.add(timerPanel);

      split.setDividerSize(3);
      split.setTopComponent(new JScrollPane(scriptPane));
      split.setBottomComponent(new JScrollPane(output));
      split.setOneTouchExpandable(true);
      split.setDividerLocation(200);
      scriptPane.addKeyListener(new RunKeyHandler(this::startScript));

      this.add(toolbar, BorderLayout.NORTH);
      this.add(split, BorderLayout.CENTER);
   }

   /**
    * Loaded once for the class, scaled to 14 pixels, and shared by every script tab.
    */
   public static final ImageIcon TAB_ICON =
      GuiUtils.getScaledImageIcon("images/NewScript.gif", 14);
   public ImageIcon getIcon()
   {
      return TAB_ICON;
   }

   public void setText(String text)
   {
      scriptPane.setText(text);
   }

   public void setDividerLocation(int location)
   {
      split.setDividerLocation(location);
   }

   /**
    * Starts the script on a worker thread.
    */
   public void startScript()
   {
      if (!scriptPane.isEditable())
         return; // the last run is still going
      // Cleared before the thread is created, so a second request that arrives before run begins
      // is already refused.
      scriptPane.setEditable(false);
      // Each run gets a new thread that executes this object's run method; no reference to the
      // thread is kept.
      Thread t = new Thread(this);
      t.start();
   }

   /**
    * The script engine: compiles the script and runs it, printing into the output.
    */
   public void run()
   {
      // Discards the previous run's output so the pane shows only this run.
      output.clear();
      PrintStream out = output.getNewPrintStream();
      // Started before compilation and stopped in finally, so the timer covers compiling as well
      // as running, and it stops even when the run fails.
      timerPanel.startTimer();
      try
      {
         // The full editor text is compiled again on every run; a CompilationException means
         // nothing is executed.
         DBScript script = CompilationSystem.compileDBScript(scriptPane.getText());
         script.runScript(new DefaultDBScriptExecutionContext(connection, out));
      }
      catch (CompilationException e)
      {
         out.println("Compilation error: " + e.getMessage());
      }
      catch (SQLException e)
      {
         out.println("SQL error: " + e.getMessage());
      }
      catch (Throwable e)
      {
         // Compilation and SQL errors print only their message; any other throwable prints its
         // toString into the output and its stack trace to standard error.
         out.println(e.toString());
         e.printStackTrace();
      }
      finally
      {
         timerPanel.stopTimer();
         // Done in finally so every outcome ends the busy state; if this were skipped after a
         // failure, the editor would stay read-only and refuse every later run.
         scriptPane.setEditable(true);
      }
   }

   /**
    * Always true: script tabs are kept with the session through getSaveXML and initFromXML.
    */
   public boolean isSessionPersistable()
   {
      return true;
   }

   public XmlElement getSaveXML()
   {
      XmlElement root = new XmlElement("DBScript");
      // The whole script text becomes the element's value, and initFromXML puts that value back
      // into the editor unchanged.
      root.setValue(scriptPane.getText());
      return root;
   }
   public void initFromXML(XmlElement xml)
   {
      scriptPane.setText(xml.getValue());
   }

   public void setSaveFile(File file)
   {
      this.saveFile = file;
   }
   public File getSaveFile()
   {
      return this.saveFile;
   }

   ConnectionPanel connectionPanel = null;
   public ConnectionPanel getConnectionPanel()
   {
      return this.connectionPanel;
   }
   public void setConnectionPanel(ConnectionPanel connectionPanel)
   {
      this.connectionPanel = connectionPanel;
   }

   private class RunAction extends AbstractAction
   {
      public RunAction()
      {
         // No label text, only the 14-pixel start icon; the tooltip is set where the action is
         // added to the toolbar.
         super(null, GuiUtils.getScaledImageIcon("images/Start.gif", 14));
      }
      public void actionPerformed(ActionEvent e)
      {
         startScript();
      }
   }

}
