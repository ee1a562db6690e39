/*
 * Builds one SQL tab: an editor on top and a swappable result area below, inside a "Current" tab
 * beside a "History" tab. Pressing Ctrl+Enter in the editor locks the editor and starts a new
 * thread on run. That thread asks the CommandSystemFactory command system for a command matching
 * the trimmed SQL and runs it against the connection. The resulting component, or a red error
 * text, is posted back to the event thread and put in the bottom panel; a success is also added to
 * history, and a last queued task unlocks the editor. The editor text is saved to and restored
 * from an XML element named sql.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;

import dbtree.gui.dbstructurepanel.TableTreeNode;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.gui.notebook.command.CommandSystemFactory;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * A SQL window implementation.
 */
@SuppressWarnings("serial")
public class SQLTabPanel
   extends JPanel
   implements Runnable, ConnectionPanelItem, Saveable
{
   File saveFile = null;
   /**
    * The same store is handed to every command context this tab creates in runSQL.
    */
   VariableStore variableStore = new VariableStore();
   JSplitPane browserSplit = null;
   JScrollPane browserBottomJSP = null;
   JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
   /**
    * Holds at most one child; setBottomComponent replaces it with each new result.
    */
   JPanel pnlBottom = new JPanel(new BorderLayout());
   SQLPanel sqlPanel;
   /**
    * Read only by runSQL_old; runSQL gets its result component from the command instead.
    */
   QueryResultsPanel queryResultsPanel = null;
   DBTreeConnection connection = null;
   HistoryPanel historyPanel = new HistoryPanel();

   /**
    * Puts the editor and the result holder into a vertical split and adds the key handler to the
    * editor. The split and the history panel become the two tabs, whose tab strip sits at the
    * bottom.
    */
   public SQLTabPanel(DBTreeConnection connection)
   {
      super(new BorderLayout());
      this.connection = connection;
      this.queryResultsPanel = new QueryResultsPanel(connection);
      this.sqlPanel = new SQLPanel(connection);

      JSplitPane split =
         new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      split.setDividerSize(3);
      split.setTopComponent(sqlPanel);
      split.setBottomComponent(pnlBottom);
      split.setOneTouchExpandable(true);
      // Gives the editor the top 200 pixels; the one-touch arrows let the user collapse either
      // side.
      split.setDividerLocation(200);
      sqlPanel.addKeyListener(new MySQLKeyHandler());

      this.add(tabs, BorderLayout.CENTER);
      tabs.add(split, "Current");
      tabs.add(historyPanel, "History");
   }

   /**
    * Loaded and scaled to 14 pixels once, when the class is initialized, and shared by every
    * instance.
    */
   public static final ImageIcon TAB_ICON = 
      GuiUtils.getScaledImageIcon("images/NewSQL.gif", 14);
   public ImageIcon getIcon()
   {
      return TAB_ICON;
   }
   
   /**
    * On a node selection, this changes the bottom component to a column
    * description panel
    */
   private class MyTreeSelectionListener 
      implements TreeSelectionListener
   {
      /**
       * Selections of any other node type are ignored. For a table node, the column info result
       * set is read into a new descriptor panel; if reading throws, the trace is printed and the
       * previous bottom component stays.
       */
      public void valueChanged(TreeSelectionEvent e)
      {
         TreeNode node = (TreeNode)e.getPath().getLastPathComponent();
         if (node instanceof TableTreeNode)
         {
            TableTreeNode tableTreeNode = (TableTreeNode)node;
            try
            {
               browserSplit.setBottomComponent(
                  new JScrollPane(
                     new TableDescriptorPanel(
                        tableTreeNode.getTableName(), 
                        tableTreeNode.getColumnInfo())));
            }
            catch (SQLException exc)
            {
               exc.printStackTrace();
            }
         }
      }
   }
   
   public boolean needsDBStructureBrowser()
   {
      return false;
   }
   
   /**
    * The SQL engine
    */
   public void run()
   {
      runSQL();
   }
   
   private void runSQL()
   {
      final String sql = this.sqlPanel.getSQL().trim();
      
      // getCommand, newContext and command.run all sit inside the try, so a failure in any of them
      // ends in the error display below.
      final CommandSystem cs = CommandSystemFactory.getInstance();
      try
      {
         final CommandSystem.Command command = cs.getCommand(sql);
         final CommandSystem.Context context = cs.newContext(this.connection, null, variableStore);
         // The command gets the trimmed text and a fresh RunnerPanel on each run; its returned
         // component is final so the queued Runnable can capture it.
         final JComponent c = command.run(context, sql, new RunnerPanel());
         // the components are changed on the event thread, not on this one
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               setBottomComponent(c);
               addToHistory(sql, c);
            }
         });
      }
      catch (final Throwable e) 
      {
         Toolkit.getDefaultToolkit().beep();
         // The text area is built here on the worker thread but attached to the panel only on the
         // event thread below.
         final JTextArea error = new JTextArea();
         error.setWrapStyleWord(true);
         error.setLineWrap(true);
         error.setText(e.getMessage());
         error.setEditable(false);
         error.setForeground(Color.red);
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               setBottomComponent(error);
            }
         });
         e.printStackTrace();
      }
      finally
      {
         // invokeLater runs tasks in the order they were queued, so this unlock comes after the
         // result or error is shown. Until then MySQLKeyHandler refuses another run, because the
         // editor is not editable.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               sqlPanel.setEditable(true);
               sqlPanel.setTextColor(Color.black);
            }
         });
      }
   }

   /**
    * Handles DESC and FIND TABLE itself through DatabaseMetaData, sends any other text to a JDBC
    * Statement, and shows result sets in queryResultsPanel.
    */
   private void runSQL_old()
   {
      try
      {
         String sql = sqlPanel.getSQL().trim();
         String uSQL = sql.toUpperCase();
         boolean isSelectStatement = uSQL.startsWith("SELECT");
         
         boolean isADescribeStatement = false;
         boolean isAFindTableStatement = false;
         // The prefix is checked on the uppercased text, so matching ignores case. Only DESC
         // followed by a space or tab counts, so "DESCRIBE EMP" is not a describe. If the text is
         // exactly "DESC", charAt throws and the catch below shows the message.
         if (sql.toUpperCase().startsWith("DESC"))
         {
            char nextChar = sql.charAt("DESC".length());
            // If the next char is a tab or a space, it must be a word break,
            // not a name break, like 'DESCENDING'
            if (nextChar == ' ' || nextChar == '\t')
               isADescribeStatement = true;
         }
         else if (sql.toUpperCase().startsWith("FIND TABLE"))
         {
            // Same word-break rule: "find table emp" matches, while "find tables" does not.
            char nextChar = sql.charAt("FIND TABLE".length());
            if (nextChar == ' ' || nextChar == '\t')
               isAFindTableStatement = true;
         }
         
         ResultSet rs = null;
         // DESCRIBE executed, so pull up the DatabaseMetaData getColumns()
         if (isADescribeStatement)
         {
            String completeName = sql.substring(4).trim();
            int periodIndex = completeName.indexOf('.');
            periodIndex = -1;
            String schemaName = null;
            if (periodIndex != -1)
               schemaName = completeName.substring(0,periodIndex);
            String tableName = completeName.substring(periodIndex+1);
            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            long beginTime = System.currentTimeMillis();
            rs = meta.getColumns(
               null, 
               schemaName == null ? null : schemaName.toUpperCase(), 
               tableName.toUpperCase(), 
               null);
            setBottomComponent(queryResultsPanel);
            queryResultsPanel.setData(rs, beginTime);
         }
         // FIND TABLE executed, so pull up the DatabaseMetaData getTables
         else if (isAFindTableStatement)
         {
            // Example: "find table hr.emp%" gives completeName "hr.emp%", periodIndex 2, schema
            // pattern "HR" and table pattern "EMP%". With no period the schema is null, meaning
            // any schema, and the whole name becomes the table pattern.
            String completeName = sql.substring("FIND TABLE".length()).trim();
            int periodIndex = completeName.indexOf('.');
            String schemaName = null;
            if (periodIndex != -1)
               schemaName = completeName.substring(0,periodIndex);
            String tableName = completeName.substring(periodIndex+1);
            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            long beginTime = System.currentTimeMillis();
            rs = meta.getTables(
               null, 
               schemaName == null ? null : schemaName.toUpperCase(), 
               tableName.toUpperCase(), 
               null);
            setBottomComponent(queryResultsPanel);
            queryResultsPanel.setData(rs, beginTime);
         }
         // Anything else
         else
         {
            long beginTime = System.currentTimeMillis();
            // Asks for a scroll-insensitive, updatable result set for the results panel.
            Statement s = connection.createStatement(
               ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
            if (isSelectStatement)
               s.executeQuery(sql);
            else
               s.execute(sql);
            
            // executeQuery's return value is dropped; getResultSet fetches the result for both
            // branches and returns null when execute produced an update count.
            rs = s.getResultSet();
            
            // Statement was not a selectStatement, but performed an update -
            // rs == null, and an updateCount number is returned
            if (rs == null)
            {
               // Two separate labels are made because a Swing component can sit in only one
               // container, and the history holds its own copy.
               setBottomComponent(
                  new JLabel("Updated [" + s.getUpdateCount() + "] rows."));
               addToHistory(sql, 
                  new JLabel("Updated [" + s.getUpdateCount() + "] rows."));
               s.close();
            }
            else
            {
               setBottomComponent(queryResultsPanel);
               queryResultsPanel.setData(rs, sql, beginTime);
            }
         }
         
         // In all cases except a pure update, where rs is null, add
         // the history panel item.  Also close the statement associated 
         // with rs.
         if (rs != null)
         {
            addToHistory(sql, queryResultsPanel.getTableModel());
            // Under JDBC, closing the owning statement also closes rs; the result set is closed
            // directly only when getStatement returns null.
            if (rs.getStatement() != null)
               rs.getStatement().close();
            else
               rs.close();
         }
         
      }
      catch (Throwable t)
      {
         // No beep here; the message goes into a plain label, and the finally block unlocks the
         // editor on this same thread.
         setBottomComponent(new JLabel(t.getMessage()));
         t.printStackTrace();
      }
      finally
      {
         sqlPanel.setEditable(true);
         sqlPanel.setTextColor(Color.black);
      }
   }
   
   // Table model results are not added to the history
   private void addToHistory(String sql, TableModel model)
   {
   }
   // Result sets are not added to the history
   private void addToHistory(String sql, ResultSet results)
      throws SQLException
   {
   }
   /**
    * The only history overload that records anything; runSQL calls it on the event thread with the
    * command's component.
    */
   private void addToHistory(String sql, JComponent component)
   {
      historyPanel.addHistory(sql, component);
   }
   
   /**
    * Removing first keeps a single child in the CENTER slot, and revalidate makes the layout pick
    * up the new child.
    */
   private void setBottomComponent(Component c)
   {
      pnlBottom.removeAll();
      pnlBottom.add(c, BorderLayout.CENTER);
      pnlBottom.revalidate();
   }
   
   public boolean isSessionPersistable()
   {
      return true;
   }
   
   /**
    * Saves the full editor text from getAllSQL, not the trimmed getSQL text that runSQL executes;
    * initFromXML writes the element's value back with setSQL.
    */
   public XmlElement getSaveXML()
   {
      XmlElement root = new XmlElement("sql");
      root.setValue(sqlPanel.getAllSQL());
      return root;
   }
   public void initFromXML(XmlElement xml)
   {
      sqlPanel.setSQL(xml.getValue());
   }

   public void setSaveFile(File file)
   {
      this.saveFile = file;
   }
   public File getSaveFile()
   {
      return this.saveFile;
   }
   
   /**
    * Set by the owner through setConnectionPanel and null until then.
    */
   ConnectionPanel connectionPanel = null;
   public ConnectionPanel getConnectionPanel()
   {
      return this.connectionPanel;
   }
   public void setConnectionPanel(ConnectionPanel connectionPanel)
   {
      this.connectionPanel = connectionPanel;
   }
   
   /**
    * Controls the meta-key binding for running queries
    */
   public class MySQLKeyHandler extends KeyAdapter
   {
      boolean controlDown = false;
      /**
       * Here, on the event thread, the editor is made read-only and red before the worker starts.
       * A second Ctrl+Enter therefore fails the isEditable check until runSQL's last queued task
       * restores the editor.
       */
      public void keyPressed(KeyEvent e)
      {
         controlDown = GuiUtils.isControlDown(e); // Ctrl may have been let go in another window
         // no second query while the last one still runs
         if (controlDown && e.getKeyCode() == KeyEvent.VK_ENTER && sqlPanel.editor.isEditable())
         {
            sqlPanel.setEditable(false);
            sqlPanel.setTextColor(Color.red);
            // Each run gets a new thread running this panel's run method.
            Thread t = new Thread(SQLTabPanel.this);
            t.start();
         }
      }
      /**
       * Only clears the flag; keyPressed recomputes it from each event anyway.
       */
      public void keyReleased(KeyEvent e)
      {
         if (e.getKeyCode() == KeyEvent.VK_CONTROL)
            controlDown = false;
      }
   }

}
