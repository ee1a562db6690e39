/*
 * Shows one stored procedure in two tabs placed at the bottom of the panel. One tab holds its
 * source with PL/SQL highlighting, and the other holds the parameter rows returned by JDBC
 * getProcedureColumns. Each tab builds its content lazily, the first time it is painted, and a
 * refresh empties it so it is rebuilt on the next paint. The panel is never saved with a session:
 * it reports itself as not persistable, returns no save XML and ignores XML restore.
 */
package dbtree.gui.dbstructurepanel;

import brisavan.xml.XmlElement;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.PLSQLStyledCodeModel;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ProcedureExplorerPanel extends JPanel implements ConnectionPanelItem {
    DBTreeConnection connection = null;
    String catalog = null;
    String schema = null;
    String procedureName = null;

    JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

    public ProcedureExplorerPanel(DBTreeConnection connection, String catalogName, String schemaName,
            String procedureName) {
        this.connection = connection;
        this.catalog = catalogName;
        this.schema = schemaName;
        this.procedureName = procedureName;
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        tabs.addTab("Source", new SourceTab());
        tabs.addTab("Columns", new ColumnsTab());
    }

    public boolean isSessionPersistable() {
        return false;
    }

    public XmlElement getSaveXML() {
        return null;
    }

    public void initFromXML(XmlElement root) {
    }

    public ImageIcon getIcon() {
        return null;
    }

    public int getSelectedTabIndex() {
        return tabs.getSelectedIndex();
    }

    public void setSelectedTabIndex(int i) {
        tabs.setSelectedIndex(i);
    }

    /**
     * Stays null until the hosting code calls setConnectionPanel.
     */
    ConnectionPanel connectionPanel = null;

    public ConnectionPanel getConnectionPanel() {
        return connectionPanel;
    }

    public void setConnectionPanel(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    /**
     * Base for lazily built tabs; a subclass puts all of its content creation in init.
     */
    private abstract class Tab extends JPanel {
        boolean hasBeenInitialized = false;

        public abstract void init();

        /**
         * Clears the content and the flag; nothing reappears until the tab is painted again.
         */
        public void refresh() {
            hasBeenInitialized = false;
            removeAll();
        }

        public void paint(Graphics g) {
            // Building inside paint defers database work until the tab is first shown, and
            // validate lays out the new children before super.paint draws them.
            if (!hasBeenInitialized) {
                init();
                validate();
                hasBeenInitialized = true;
            }
            super.paint(g);
        }
    }

    class SourceTab extends Tab {
        public void init() {
            setLayout(new BorderLayout());
            try {
                // On failure the stack trace is printed and the tab stays empty.
                String source = connection.getConnectionFunctionalityProvider().getProcedureSourceCode(catalog, schema,
                        procedureName);
                StyledEntryPane text = new StyledEntryPane(connection);
                text.setText(source);
                text.setStyledCodeModel(new PLSQLStyledCodeModel());
                add(new JScrollPane(text), BorderLayout.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ColumnsTab extends Tab {
        public void init() {
            setLayout(new BorderLayout());
            QueryResultsPanel queryResultsPanel = new QueryResultsPanel(connection);
            add(queryResultsPanel, BorderLayout.CENTER);
            try {
                // The time is taken before the metadata query and passed along with the result.
                long preBeginTime = System.currentTimeMillis();
                // A null column pattern leaves columns unfiltered, so every parameter row of the
                // procedure is returned.
                ResultSet data = connection.getMetaData().getProcedureColumns(catalog, schema, procedureName, null);
                queryResultsPanel.setData(data, preBeginTime);
                // The statement is fetched before the result set is closed. Both are closed right
                // after setData, so setData has to read everything it needs before it returns.
                Statement s = data.getStatement();
                data.close();
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean needsDBStructureBrowser() {
        return false;
    }
}
