/*
 * Provides a SQL entry pane for a notebook of entries, built on a highlighting code pane. getSQL
 * picks out the single statement around the caret and strips its comments. Key shortcuts open
 * completion popups filled from the JDBC DatabaseMetaData of the pane's connection. Arrow keys
 * move focus between entries of the enclosing notebook. One shared mouse listener records the
 * pointer state of each pane in a weak map, and its daemon thread polls that map to show table,
 * catalog or schema popups for the word under a resting pointer. The completion methods, the key
 * handler and setCodeInsightText share the fields popupCaretPosition, codeInsight, codeInsightList
 * and codeInsightBuffer.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.gui.styledcodepane.StyledCodeModel;
import brisavan.gui.styledcodepane.StyledCodePane;
import brisavan.util.ArraysUtil;
import brisavan.util.StringUtils;

import dbtree.gui.CatalogSchemaView;
import dbtree.gui.IndexesView;
import dbtree.gui.TableView;
import dbtree.gui.notebook.NotebookLineItem;
import dbtree.gui.notebook.NotebookPanel;
import dbtree.gui.notebook.NotebookTabPanel;
import dbtree.gui.notebook.PlaceHolderComponent;
import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;
import dbtree.util.InputMapUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class StyledEntryPane
        extends StyledCodePane {
    /**
     * Because this field is static, one instance serves every pane, and its constructor starts a
     * single polling thread when the class is initialised.
     */
    private static final TooltipThingy TOOLTIP_THINGY = new TooltipThingy();
    /**
     * highlightInfoText selects all the text only when the pane holds exactly this text, so the
     * first keystroke replaces it.
     */
    public static final String INFO_TEXT = "-- To run sql type CTRL-Enter (or Apple-Enter) on the sql\n" +
            "-- statement.  End sql statements with a semi-colon.";
    /**
     * These are the classes handleInterEntryPaneMovement looks for inside neighbouring notebook
     * children when it moves focus up or down.
     */
    static final Class[] TEXT_ENTRY_CLASSES = {StyledEntryPane.class, //
        PlaceHolderComponent.class};
    /**
     * The pane's own styled document. getWord reads it from the polling thread, and
     * showColumnsInsight and setCodeInsightText read and edit it.
     */
    StyledDocument doc;
    StyleContext styles;
    /**
     * This connection supplies the metadata for completions and hover lookups, and the polling
     * thread skips the pane while it is not connected.
     */
    DBTreeConnection connection = null;
    /**
     * The document offset where the current completion popup was opened. A chosen item replaces
     * the text from here up to the caret, and a backspace at or before this offset closes the
     * popup.
     */
    int popupCaretPosition = 0;
    /**
     * Non-null while a completion popup is open. The key handler and handleInterEntryPaneMovement
     * switch behaviour on this.
     */
    Popup codeInsight = null;
    JList codeInsightList = null;
    /**
     * Holds the name characters typed since the popup opened and filters the list selection.
     * showCodeInsight and hideCodeInsight both clear it.
     */
    StringBuffer codeInsightBuffer = new StringBuffer();
    Style codeStyle = null;
    Style normalStyle = null;
    Style commentStyle = null;
    Style sqlStyle = null;

    /**
     * One highlighting model is shared by every pane and handed to the superclass constructor.
     */
    static final StyledCodeModel CODE_MODEL = new SQLStyledCodeModel();

    /**
     * The key and focus handlers belong to this pane alone. The hover listener is shared, and it
     * adds this pane to its map only when the mouse first enters or moves over it.
     */
    public StyledEntryPane(DBTreeConnection connection) {
        super(CODE_MODEL);
        styles = new StyleContext();
        doc = getStyledDocument();
        setFont(new Font("Courier New", Font.PLAIN, 12));
        this.connection = connection;
        addKeyListener(new MyKeyHandler());
        addFocusListener(new MyFocusListener());
        setMargin(new Insets(0, 0, 0, 0));
        addMouseMotionListener(TOOLTIP_THINGY);
        addMouseListener(TOOLTIP_THINGY);
        InputMapUtils.setupAppleBindings(this);
    }

    public void highlightInfoText() {
        if (getText().equals(INFO_TEXT)) {
            selectAll();
        }
    }

    /**
     * Tracks, for each pane, where the pointer is and when it last moved. Its background thread
     * opens a popup once the pointer has rested on a word for more than 250 ms. Any click, press,
     * release or exit closes the popup.
     */
    private static class TooltipThingy
            extends MouseMotionAdapter
            implements MouseListener {
        /**
         * Weak keys let a pane that is no longer referenced drop out of the map. The synchronized
         * wrapper guards single calls, and the explicit synchronized(map) blocks guard the
         * get-then-put sequences shared by the event thread and the polling thread.
         */
        private Map<StyledEntryPane, Info> map = Collections.synchronizedMap(new WeakHashMap<StyledEntryPane, Info>());

        public TooltipThingy() {
            // The thread is a daemon, so this endless polling loop does not keep the JVM alive.
            Thread t = new Thread(new MyRunnable());
            t.setDaemon(true);
            t.start();
        }

        /**
         * Hover state for one pane. active means the pointer is over the pane and may trigger a
         * popup. time is the millisecond time of the last mouse event. displaying means a popup
         * has been requested for word.
         */
        private class Info {
            private boolean active;
            private long time;
            private Point point;
            private boolean displaying;
            private String word;
            private Popups popups;

            /**
             * Any previously held popups are hidden before they are replaced, so a new hover
             * cannot leave an old popup on screen.
             */
            public synchronized void setPopups(Popups popups) {
                hidePopups();
                this.popups = popups;
            }

            public Popups getPopups() {
                return popups;
            }

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public boolean isDisplaying() {
                return displaying;
            }

            /**
             * Clearing the flag also hides the current popups, so a displaying state of false
             * never leaves a popup visible.
             */
            public void setDisplaying(boolean displaying) {
                if (!displaying) {
                    hidePopups();
                }

                this.displaying = displaying;
            }

            public boolean isActive() {
                return active;
            }

            /**
             * Deactivating hides the popups as well, which is why every updateInfo(..., false)
             * call closes whatever is shown.
             */
            public void setActive(boolean active) {
                if (!active) {
                    hidePopups();
                }

                this.active = active;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public Point getPoint() {
                return point;
            }

            public void setPoint(Point point) {
                this.point = point;
            }

            /**
             * Synchronized on this Info so it does not race the polling thread, which holds the
             * same lock while it creates popups.
             */
            private synchronized void hidePopups() {
                if (popups != null) {
                    popups.hide();
                    popups = null;
                }
            }
        }

        /**
         * Every mouse event refreshes the time, which restarts the 250 ms rest period. For
         * example, a pointer that moves every 100 ms never triggers a popup. The Info entry is
         * created lazily on the first event for a pane.
         */
        private void updateInfo(StyledEntryPane sep, Point point, boolean active) {
            synchronized (map) {
                Info info = map.get(sep);

                // If this styledEntry pane is new, create a new info object
                // for it.

                if (info == null) {
                    info = new Info();
                    map.put(sep, info);
                }

                info.setPoint(point);
                info.setTime(System.currentTimeMillis());
                info.setActive(active);

                // On deactivation the displaying flag and the remembered word are reset, so the
                // next rest on any word, including the same one, can open a popup again.
                if (!active) {
                    synchronized (info) {
                        if (info.isDisplaying()) {
                            info.setDisplaying(false);
                            info.setWord(null);
                            hidePopups(info.getPopups());
                            info.setPopups(null);
                        }
                    }
                }
            }
        }

        /**
         * Close the popups handed in.
         */
        public void hidePopups(Popups popups) {
            if (popups != null) {
                popups.hide();
            }
        }

        /**
         * Moving onto a different word first deactivates, which closes the popup and resets
         * displaying, and then reactivates. For example, with a popup for orders open, moving to
         * customers closes it, and about 250 ms later the thread opens one for customers. Moving
         * within the same word, or onto blank space where getWord returns null, keeps the current
         * popup.
         */
        public void mouseMoved(MouseEvent e) {
            StyledEntryPane sep = (StyledEntryPane) e.getComponent();
            String word = getWord(sep, e.getPoint());
            Info info = map.get(sep);

            if (word != null && info != null && !word.equals(info.getWord())) {
                updateInfo(e, false);
            }

            updateInfo(e, true);
        }

        /**
         * Any click closes the hover popup and suppresses a new one until the mouse moves or
         * re-enters the pane.
         */
        public void mouseClicked(MouseEvent e) {
            updateInfo(e, false);
        }

        public void mouseEntered(MouseEvent e) {
            updateInfo(e, true);
        }

        public void mouseExited(MouseEvent e) {
            updateInfo(e, false);
        }

        public void mousePressed(MouseEvent e) {
            updateInfo(e, false);
        }

        public void mouseReleased(MouseEvent e) {
            updateInfo(e, false);
        }

        /**
         * All mouse callbacks funnel through here. The cast assumes the listener is attached only
         * to StyledEntryPane instances, as the constructor does.
         */
        private void updateInfo(MouseEvent e, boolean active) {
            StyledEntryPane sep = (StyledEntryPane) e.getComponent();
            updateInfo(sep, e.getPoint(), active);
        }

        private String getWord(StyledEntryPane sep, Info info) {
            return getWord(sep, info.getPoint());
        }

        /**
         * Turns newline, tab, semicolon and comma into spaces, then returns the run of text
         * between the last space at or before the pointer's offset and the next space. For
         * example, in "select a,b from t" with the pointer over b (offset 9), the last space is at
         * 8 after the comma is replaced, the next is at 10, and the result is "b". Pointing at a
         * space returns the word after it.
         */
        private String getWord(StyledEntryPane sep, Point point) {
            StyledDocument doc = sep.doc;
            String s;

            try {
                s = doc.getText(0, doc.getLength());
                s = s.replace('\n', ' ');
                s = s.replace('\t', ' ');
                s = s.replace(';', ' ');
                s = s.replace(',', ' ');

                int caret = sep.viewToModel(point);
                int lastSpace = s.lastIndexOf(' ', caret);
                int nextSpace = s.indexOf(' ', lastSpace + 1);

                // When there is no later space, the word runs to the end of the text. When there
                // is no earlier space, lastSpace is -1 and the word starts at 0.
                if (nextSpace == -1) {
                    nextSpace = s.length();
                }

                String word = s.substring(lastSpace + 1, nextSpace).trim();

                // An empty run, such as two adjacent separators, yields null, so no lookup is
                // attempted.
                if (word.length() != 0) {
                    return word;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Loops forever, processing every pane roughly every 250 ms. Exceptions from a pass are
         * printed and the loop continues, and an interrupted sleep is ignored.
         */
        private class MyRunnable
                implements Runnable {
            public void run() {
                do {
                    try {
                        processStyledEntryPanes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(250);
                    } catch (Exception e) {
                    }
                } while (true);
            }

            private void processStyledEntryPanes()
                    throws Exception {
                Iterator<StyledEntryPane> iter;
                synchronized (map) { // a copy, so that a pane the mouse enters meanwhile does not break the pass
                    iter = new ArrayList<StyledEntryPane>(map.keySet()).iterator();
                }
                StyledEntryPane sep;

                while (iter.hasNext()) {
                    sep = iter.next();

                    // Only panes with a live connection are considered, because every lookup below
                    // queries database metadata.
                    if (sep.connection.isConnected()) {
                        Info info = map.get(sep);

                        synchronized (info) {
                            if (info == null || !info.isActive() || info.isDisplaying()) {
                                continue;
                            }

                            // This is the time since the last mouse event on this pane. It is
                            // compared against the same 250 ms as the polling interval, so a popup
                            // appears between about 250 and 500 ms after the pointer stops.
                            long time = System.currentTimeMillis() - info.getTime();

                            // Only show a popup once the mouse has rested on the word.
                            if (time > 250) {
                                String word = getWord(sep, info);

                                if (word != null) {
                                    // The displaying flag is set before the lookups, so a word
                                    // that matches nothing is not queried again on every pass. The
                                    // pane is retried only after updateInfo deactivates it.
                                    info.setDisplaying(true);
                                    info.setWord(word);

                                    // The checks run in order: table first, then catalog, then
                                    // schema, and the first match decides the popup. Each one runs
                                    // metadata queries on this background thread, not on the event
                                    // thread.
                                    if (isTable(sep.connection, word)) {
                                        displayTablePopup(info, sep, word);
                                    } else if (isCatalog(sep.connection, word)) {
                                        displayCatalogPopup(info, sep, word);
                                    } else if (isSchema(sep.connection, word)) {
                                        displaySchemaPopup(info, sep, word);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Pop up a table view and an indexes view for a table.
             */
            private void displayTablePopup(Info info, final StyledEntryPane sep, String word)
                    throws SQLException {
                // The stored point is converted to screen coordinates because Popup positions are
                // absolute. Each popup is placed 18 pixels below the pointer.
                final Point p = info.getPoint();
                SwingUtilities.convertPointToScreen(p, sep);

                // Both views are constructed here on the polling thread. Only the showing of the
                // popups is handed to the event thread.
                final TableView tv = new TableView(word, sep.connection);
                final IndexesView iv = new IndexesView(sep.connection, word);
                final Popups popups = new Popups();
                // The Popups object is attached to the Info before the runnable is queued. That
                // way a mouse exit or word change that hides it in the meantime sets its hidden
                // flag, which the runnable checks under the same lock.
                info.setPopups(popups);

                // popups are shown on the event thread, unless the mouse has left the word by then
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        synchronized (popups) {
                            if (popups.hidden) {
                                return;
                            }
                            Popup popup;
                            popup = PopupFactory.getSharedInstance().getPopup(sep, tv, p.x, p.y + 18);
                            popup.show();
                            popups.addPopup(popup);

                            // The first popup has been shown by this point, so the table view has
                            // a size, and the indexes view is placed 10 pixels to its right.
                            popup = PopupFactory.getSharedInstance().getPopup(sep, iv, //
                                    p.x + tv.getSize().width + 10, p.y + 18);
                            popup.show();
                            popups.addPopup(popup);
                        }
                    }
                });
            }

            /**
             * Pop up a catalog view for a catalog.
             */
            private void displayCatalogPopup(Info info, final StyledEntryPane sep, String catalog)
                    throws SQLException {
                // The screen position is computed the same way as for tables, and there is a
                // single view with only the catalog set.
                final Point p = info.getPoint();
                SwingUtilities.convertPointToScreen(p, sep);

                final CatalogSchemaView view = new CatalogSchemaView(sep.connection, catalog, null);

                final Popups popups = new Popups();
                info.setPopups(popups);

                // The popup is created and shown on the event thread through the Popups wrapper,
                // which Info hides on deactivation.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Popup popup = PopupFactory.getSharedInstance().getPopup(sep, view, p.x, p.y + 18);
                        popups.addPopup(popup);
                        popups.show();
                    }
                });
            }

            /**
             * Pop up a schema view for a schema.
             */
            private void displaySchemaPopup(Info info, final StyledEntryPane sep, String schema)
                    throws SQLException {
                final Point p = info.getPoint();
                SwingUtilities.convertPointToScreen(p, sep);

                // The schema is passed with a null catalog, the mirror image of the catalog popup.
                final CatalogSchemaView view = new CatalogSchemaView(sep.connection, null, schema);

                final Popups popups = new Popups();
                info.setPopups(popups);

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Popup popup = PopupFactory.getSharedInstance().getPopup(sep, view, p.x, p.y + 18);
                        popups.addPopup(popup);
                        popups.show();
                    }
                });
            }

            /**
             * Resolves the name with no catalog or schema, and counts it as a table only when the
             * resolved object reports columns.
             */
            private boolean isTable(DBTreeConnection connection, String tableName)
                    throws SQLException {
                TableDatabaseObject tdo = new TableDatabaseObject(null, null, tableName);

                tdo = connection.getTableDatabaseObject(tdo, true);

                return tdo.hasColumns();
            }

            /**
             * Scans the catalog names without regard to case. The result set is closed in the
             * finally block even when a match returns early.
             */
            private boolean isCatalog(DBTreeConnection connection, String catalogName)
                    throws SQLException {
                ResultSet results = connection.getToolConnection().getMetaData().getCatalogs();

                try {
                    while (results.next()) {
                        String s = results.getString("TABLE_CAT");
                        if (s.equalsIgnoreCase(catalogName)) {
                            return true;
                        }
                    }
                } finally {
                    results.close();
                }

                return false;
            }

            /**
             * Uses the same scan as isCatalog, applied to the TABLE_SCHEM column of getSchemas.
             */
            private boolean isSchema(DBTreeConnection connection, String schemaName)
                    throws SQLException {
                ResultSet results = connection.getToolConnection().getMetaData().getSchemas();

                try {
                    while (results.next()) {
                        String s = results.getString("TABLE_SCHEM");
                        if (s.equalsIgnoreCase(schemaName)) {
                            return true;
                        }
                    }
                } finally {
                    results.close();
                }

                return false;
            }
        }
    }

    /**
     * Closes the completion popup whenever the pane loses focus.
     */
    private class MyFocusListener
            extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            hideCodeInsight();
        }
    }

    public void setText(String text){
        super.setText(text);
    }

    /**
     * Takes the statement around the caret. The text is split at the caret, the part after the
     * last semicolon before the caret is joined to the part before the first semicolon after it,
     * and then comments of both kinds are removed. On any exception the whole text is returned.
     */
    public String getSQL() {
        try {
            Document document = getDocument();
            int index = getCaretPosition();
            int length = document.getLength();
            String pre = document.getText(0, index);
            String post = document.getText(index, length - index);

            // A caret right after a semicolon on the same line belongs to the statement that
            // semicolon ends. For example, in "select 1;\nselect 2;" with the caret at the end
            // (19), sci is 18, the split moves to 17, and the result is "select 2".
            if (pre.trim().endsWith(";")){
                int sci;
                String tweener;

                sci = pre.lastIndexOf((int)';');
                tweener = pre.substring(sci);

                if (tweener.indexOf("\n") == -1){
                    // The split moves one character before the semicolon, so post begins with that
                    // character and still contains the semicolon that ends the statement.
                    index = sci - 1;
                    pre = document.getText(0, index);
                    post = document.getText(index, length - index);
                }
            }

            // When nothing but whitespace follows the caret and only whitespace follows the last
            // semicolon, the previous statement is chosen. For example, "select 1;\n" with the
            // caret at 10 has a newline after its semicolon, so the first step leaves it alone,
            // and here pre is cut to "select 1".
            if (post.trim().length() == 0){
                index = pre.lastIndexOf((int)';');

                if (index >= 0){
                    if (pre.substring(index + 1).trim().length() == 0){
                        pre = document.getText(0, index);
                    }
                }
            }

            String sql = "";

            {
                // The statement runs from just after the last semicolon before the split to just
                // before the first semicolon after it. With no semicolon on a side, that side is
                // taken whole.
                int preI = pre.lastIndexOf(";");
                int postI = post.indexOf(";");

                if (preI == -1){
                    sql = pre;
                } else{
                    sql = pre.substring(preI + 1);
                }

                if (postI == -1){
                    sql += (post);
                } else{
                    sql += (post.substring(0, postI));
                }

                sql = sql.trim();
            }

            // remove single line comments of the -- type.
            {
                int from;
                StringBuffer b = new StringBuffer();

                index = 0;
                from = index;

                // Each "--" cuts text up to the next newline, and the newline is kept as a
                // separator. A "--" with no newline after it sets from to -1 and drops the rest.
                while (index > -1 && from > -1){
                    index = sql.indexOf("--", from);

                    if (index != -1){
                        b.append(sql.substring(from, index));
                        from = sql.indexOf('\n', index);
                    } else{
                        b.append(sql.substring(from));
                    }
                }

                sql = b.toString().trim();
            }

            // remove multi-line comments of the /* */ type.
            {
                int from;
                StringBuffer b = new StringBuffer();

                index = 0;
                from = 0;

                while (index > -1 && from > -1){
                    index = sql.indexOf("/*", from);

                    if (index != -1){
                        if (index > from){
                            b.append(sql.substring(from, index));
                        }

                        // an unterminated comment runs to the end
                        int end = sql.indexOf("*/", index);

                        from = end == -1 ? -1 : end + 2;
                    } else{
                        b.append(sql.substring(from));
                    }
                }

                sql = b.toString();
            }

            System.out.println(sql);

            return sql;
        } catch (Exception e) {
            e.printStackTrace();
            return getText();
        }
    }

    /**
     * These characters mark the start of the word before the caret in showColumnsInsight.
     */
    public static final String[] DELIMITERS = {" ", "\n", "\t", ",", "="};
    /**
     * getProcedures rows with these types are offered as functions, and rows of
     * PROCEDURE_PROCEDURE_TYPES as procedures.
     */
    static final short[] FUNCTION_PROCEDURE_TYPES = {DatabaseMetaData.procedureResultUnknown,
            DatabaseMetaData.procedureReturnsResult};
    static final short[] PROCEDURE_PROCEDURE_TYPES = {DatabaseMetaData.procedureNoResult};

    /**
     * Sorts the items in place by natural order and replaces any open popup with a list shown one
     * line below the caret. The list has no horizontal scrolling, is 5 pixels wider than its
     * preferred size plus the scrollbar width, and is at most 150 pixels tall.
     */
    public void showCodeInsight(Object[] o) {
        try {
            Arrays.sort(o);
            if (codeInsight != null) {
                codeInsight.hide();
            }
            // modelToView gives the caret's rectangle in pane coordinates. Adding the font height
            // places the list just below the caret's line before the point is converted to the
            // screen.
            Rectangle r = getUI().modelToView(this, getCaretPosition());
            FontMetrics metrics = getGraphics().getFontMetrics(getFont());
            Point p = new Point(r.x, r.y + metrics.getHeight());
            codeInsightList = new JList(o);
            
            codeInsightList.setSelectionBackground(new Color(230, 230, 230));
            codeInsightList.setFont(codeInsightList.getFont().deriveFont(10f).deriveFont(Font.PLAIN));
            codeInsightList.setBorder(new LineBorder(new Color(200, 200, 200), 1, true));
            SwingUtilities.convertPointToScreen(p, this);
            
            JScrollPane jsp = new JScrollPane(codeInsightList);
            Dimension size;
            
            jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            
            size = codeInsightList.getPreferredSize();
            size.width+=5 + jsp.getVerticalScrollBar().getPreferredSize().width;
            size.height+=5;
            
            if (size.height > 150){
                size.height = 150;
            }
            
            jsp.setPreferredSize(size);
            
            codeInsight = PopupFactory.getSharedInstance().getPopup(this, jsp, p.x, p.y);
            codeInsight.show();
            // A click on an item inserts it through PopupMouseListener.
            codeInsightList.addMouseListener(new PopupMouseListener());
            // The filter restarts empty for every new popup.
            codeInsightBuffer.setLength(0);
            // Focus returns to the pane so keystrokes keep reaching MyKeyHandler, which forwards
            // Up and Down to the list.
            requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the caret as the insertion point, then lists every catalog name in lower case. No
     * popup opens when the driver reports none.
     */
    public void showCatalogsInsight(){
        try{
            List tables = new ArrayList();
            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            ResultSet rs = meta.getCatalogs();
            while (rs.next()){
                StringBuffer b = new StringBuffer(100);
                b.append(rs.getString("table_cat").toLowerCase());
                
                tables.add(b.toString());
            }
            
            rs.close();
            
            if (tables.size()==0){
                return;
            }
            
            showCodeInsight(tables.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each entry is "schema catalog". Only the text before the first space is inserted, so the
     * catalog serves as context in the list.
     */
    public void showSchemasInsight(){
        try{
            List tables = new ArrayList();
            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            ResultSet rs = meta.getSchemas();
            while (rs.next()){
                StringBuffer b = new StringBuffer(100);
                b.append(rs.getString("table_schem").toLowerCase()).append(" ");
                b.append(rs.getString("table_catalog"));
                
                tables.add(b.toString());
            }
            
            rs.close();
            
            if (tables.size()==0){
                return;
            }
            
            showCodeInsight(tables.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Passing null for every filter asks for all tables of every type. Each entry is the
     * lower-cased name followed by its table type.
     */
    public void showTablesInsight(){
        try{
            List tables = new ArrayList();
            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            ResultSet rs = meta.getTables(null, null, null, null);
            while (rs.next()){
                StringBuffer b = new StringBuffer(100);
                b.append(rs.getString("table_name").toLowerCase()).append(" ");
                b.append(rs.getString("table_type"));
                
                tables.add(b.toString());
            }
            
            rs.close();
            
            if (tables.size()==0){
                return;
            }
            
            showCodeInsight(tables.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Splits the driver's comma-separated list of function names and adds each trimmed name.
     * StringTokenizer skips empty tokens, so an empty list adds nothing.
     */
    private void parseAndAdd(String values, List list){
        System.out.println(values);
        StringTokenizer tokenizer = new StringTokenizer(values, ",");

        while (tokenizer.hasMoreTokens()){
            String s = tokenizer.nextToken();

            if (s != null){
                list.add(s.trim());
            }
        }
    }
    
    /**
     * Combines the stored routines whose type is unknown or returns a result with the driver's
     * string, system and time/date function lists. The driver names keep their own case, while
     * routine names are lowered.
     */
    public void showFunctionsInsight(){
        try{
            List tables = new ArrayList();
            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            ResultSet rs = meta.getProcedures(null, null, null);

            while (rs.next()){
                short type = rs.getShort("procedure_type");

                if (ArraysUtil.contains(FUNCTION_PROCEDURE_TYPES, type)){
                    StringBuffer b = new StringBuffer(100);
                    b.append(rs.getString("procedure_name").toLowerCase());

                    tables.add(b.toString());
                }
            }

            rs.close();

            parseAndAdd(meta.getStringFunctions(), tables);
            parseAndAdd(meta.getSystemFunctions(), tables);
            parseAndAdd(meta.getTimeDateFunctions(), tables);
            
            if (tables.size()==0){
                return;
            }
            
            showCodeInsight(tables.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only routines typed as returning no result are offered as procedures.
     */
    public void showProceduresInsight(){
        try{
            List tables = new ArrayList();
            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            DatabaseMetaData meta = connection.getToolConnection().getMetaData();
            ResultSet rs = meta.getProcedures(null, null, null);
            
            while (rs.next()){
                short type = rs.getShort("procedure_type");
                
                if (ArraysUtil.contains(PROCEDURE_PROCEDURE_TYPES, type)){
                    StringBuffer b = new StringBuffer(100);
                    b.append(rs.getString("procedure_name").toLowerCase());
                    
                    tables.add(b.toString());
                }
            }
            
            rs.close();
            
            if (tables.size()==0){
                return;
            }
            
            showCodeInsight(tables.toArray());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Takes the word that ends just before the caret's last character and lists its columns. After
     * a '.' keyRelease that character is the dot. For example, in "select t." with the caret at 9
     * the dot is at 8, and if the delimiter found is the space at 6, the word is "t". Because
     * popupCaretPosition is set after the dot, the chosen column lands after it.
     */
    public void showColumnsInsight() {
        try {
            String sql = doc.getText(0, doc.getLength());

            int caretPosition = getCaretPosition() - 1;
            popupCaretPosition = getCaretPosition();

            int delimiterIndex = StringUtils.lastIndexOf(sql, DELIMITERS, caretPosition);

            // When no delimiter precedes the word, nothing is shown, so a word at the very start
            // of the document gets no column popup.
            if (delimiterIndex == -1)
                return;

            String word = sql.substring(delimiterIndex + 1, caretPosition);
            if (word != null && word.trim().length() != 0) {
                try {
                    List columns = new ArrayList();

                    ResultSet rs;
                    {
                        TableDatabaseObject tdo;

                        tdo = new TableDatabaseObject(null, null, word);
                        // The name is resolved with no catalog or schema. hasColumns is called
                        // before getColumnInfo, and a null result from getColumnInfo falls back to
                        // getColumns with the word as a table-name pattern.
                        tdo = connection.getTableDatabaseObject(tdo, true);

                        tdo.hasColumns();

                        rs = tdo.getColumnInfo();

                        if (rs == null) {
                            DatabaseMetaData meta = connection.getToolConnection().getMetaData();

                            rs = meta.getColumns(null, null, word, null);
                        }
                    }

                    while (rs.next()) {
                        String column = rs.getString("column_name").toLowerCase();

                        StringBuffer b = new StringBuffer(100);
                        b.append(column).append(" ");
                        
                        // An entry reads as name, type with size, then nullability, for example
                        // "id INTEGER(10) not nullable". A null column_size gives empty
                        // parentheses.
                        if (rs.getObject("column_size")!=null){
                            b.append(rs.getString("type_name")).append('(').append(rs.getInt("column_size")).append(") ");
                        }else{
                            b.append(rs.getString("type_name")).append("() ");
                        }
                        
                        b.append(rs.getInt("nullable")==DatabaseMetaData.columnNoNulls?"not nullable":"nullable");
                        
                        columns.add(b.toString());
                    }

                    rs.close();
                    
                    if (columns.size()==0){
                        return;
                    }
                    
                    showCodeInsight(columns.toArray());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no popup is open. Otherwise it also clears the filter buffer, so the next
     * popup starts fresh.
     */
    private void hideCodeInsight(){
        if (codeInsight!=null){
            codeInsight.hide();
            codeInsight=null;
            codeInsightBuffer.setLength(0);
        }
    }

    /**
     * Keeps only the first word of the item, removes whatever was typed since the popup opened,
     * and inserts the word at popupCaretPosition. For example, with the popup opened at 7 and "cu"
     * typed (caret at 9), choosing "customers TABLE" replaces offsets 7 to 9 with "customers".
     */
    private void setCodeInsightText(String text){
        int spaceIndex = text.indexOf(' ');

        if (spaceIndex!=-1){
            text = text.substring(0, spaceIndex);
        }

        try{
            int currentCaretPosition = getCaretPosition();
            if ((currentCaretPosition - popupCaretPosition) > 0) {
                doc.remove(
                        popupCaretPosition, currentCaretPosition - popupCaretPosition);
            }
            doc.insertString(popupCaretPosition, text, normalStyle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A single click accepts the selected item and closes the popup.
     */
    public class PopupMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            Object selectedItem = codeInsightList.getSelectedValue();

            if (selectedItem!=null){
                setCodeInsightText(selectedItem.toString());
            }

            hideCodeInsight();
        }
    }

    /**
     * Selects the first item whose first word starts with the typed text, ignoring case, and
     * scrolls it into view if needed. For example, the buffer "or" over the sorted items
     * "order_items TABLE" and "orders TABLE" selects index 0. With no match the selection is
     * cleared, and an empty buffer matches the first item.
     */
    private void updateCodeInsightSelection(){
        String text = codeInsightBuffer.toString().toLowerCase();
        JList list = codeInsightList;
        ListModel model = list.getModel();
        int size = model.getSize();

        int index = -1;

        for (int i=0;i<size;i++){
            String itemText = model.getElementAt(i).toString().toLowerCase();

            int spaceIndex = itemText.indexOf(' ');

            if (spaceIndex!=-1){
                itemText = itemText.substring(0, spaceIndex);
            }

            if (itemText.startsWith(text)){
                index = i;

                break;
            }
        }

        if (index < 0){
            list.clearSelection();
        }else{
            list.setSelectedIndex(index);

            if (index < list.getFirstVisibleIndex() ||
                index > list.getLastVisibleIndex()){
                list.scrollRectToVisible(list.getCellBounds(index, index));
            }
        }
    }

    /**
     * Completion and tab shortcuts are split across the three key phases: pressed drives the open
     * popup and notebook movement, released opens popups, and typed handles the tab shortcuts.
     */
    public class MyKeyHandler
            extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            char keyChar = e.getKeyChar();

            try{
                // Notebook movement is tried first. It returns at once while a popup is open, so
                // Up and Down then reach the list instead.
                handleInterEntryPaneMovement(e);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            if (codeInsight!=null){
                // Up and Down are forwarded to the list so its selection moves while keyboard
                // focus stays in the pane.
                if (keyCode == KeyEvent.VK_UP) {
                    codeInsightList.dispatchEvent(e);
                } else if (keyCode == KeyEvent.VK_DOWN) {
                    codeInsightList.dispatchEvent(e);
                } else if (keyCode == KeyEvent.VK_LEFT) {
                    hideCodeInsight();
                } else if (keyCode == KeyEvent.VK_RIGHT) {
                    hideCodeInsight();
                } else if (keyCode == KeyEvent.VK_ENTER //
                        || keyChar == '.'//
                        || keyCode == KeyEvent.VK_SPACE//
                        || keyChar == ','//
                        || keyChar == '='//
                        || keyChar == ';') {
                    // These keys accept the selection. Only Enter is consumed, so '.', space, ',',
                    // '=' and ';' still type their character after the inserted word.
                    Object selectedItem = codeInsightList.getSelectedValue();

                    if (selectedItem != null) {
                        setCodeInsightText(selectedItem.toString());
                    }

                    if (keyCode == KeyEvent.VK_ENTER){
                        e.consume();
                    }

                    hideCodeInsight();
                // hit escape
                } else if (keyCode == KeyEvent.VK_ESCAPE) {
                    hideCodeInsight();
                // hit backspace
                } else if (keyCode == KeyEvent.VK_BACK_SPACE) {

                    // if we've hit a backspace past where we started the popup
                    if (getCaretPosition() <= popupCaretPosition) {
                        hideCodeInsight();
                        return;
                    } else {
                        if (codeInsightBuffer.length() > 0) {
                            codeInsightBuffer.setLength(codeInsightBuffer.length() - 1);
                            updateCodeInsightSelection();
                        }
                    }
                // typed part of a name
                } else if (Character.isLetterOrDigit(keyChar) || keyChar == '_') {
                    codeInsightBuffer.append(keyChar);
                    updateCodeInsightSelection();
                }
            }
        }

        /**
         * Moves focus between notebook entries. Shift is left for extending the selection, only Up
         * and Down are handled, and nothing happens while a completion popup is open or outside a
         * NotebookPanel.
         */
        public void handleInterEntryPaneMovement(KeyEvent e)
        throws Exception{
            int keyCode = e.getKeyCode();
            char keyChar = e.getKeyChar();

            int modifierMask = KeyEvent.SHIFT_DOWN_MASK;

            if ((e.getModifiersEx() & modifierMask) == modifierMask){
                return;
            }
            
            if (keyCode!=KeyEvent.VK_DOWN && keyCode!=KeyEvent.VK_UP){
                return;
            }

            if (codeInsight!=null){
                return;
            }

            Component source = StyledEntryPane.this;
            NotebookPanel ntp = (NotebookPanel)GuiUtils.getParentInstanceOf(source, NotebookPanel.class);
            int componentCount;
            Container parent;
            int myIndex = -1;

            if (ntp==null){
                return;
            }

            parent = ntp;
            componentCount = parent.getComponentCount();

            // Find this one in the parent
            for (int i=0;i<componentCount;i++){
                // myIndex is the notebook child that contains this pane. It stays -1 if none is
                // found.
                if (GuiUtils.containerContains((Container)parent.getComponent(i), source)){
                    myIndex = i;

                    break;
                }
            }

            if (GuiUtils.isAltDown(e)){
                if (keyCode==KeyEvent.VK_DOWN){
                    // With Alt-Down, group is the NotebookLineItem holding this pane, or its
                    // parent when line items are nested.
                    NotebookLineItem group = (NotebookLineItem)getParent();

                    if (group.getParent() instanceof NotebookLineItem){
                        group = (NotebookLineItem)group.getParent();
                    }

                    int cc = group.getComponentCount();

                    // A group with one child has no result below it, so focus goes to the
                    // placeholder in the next notebook child.
                    if (cc < 2){
                        Container ppp = getParent();
                        int index;

                        if (ppp.getParent() instanceof NotebookLineItem){
                            ppp = ppp.getParent();
                        }

                        ntp = (NotebookPanel)ppp.getParent();

                        // Find the index
                        for (index=0;index<ntp.getComponentCount();index++){
                            if (ntp.getComponent(index)==ppp){
                                break;
                            }
                        }

                        index++;

                        GuiUtils.getNextInstanceOf((Container)ntp.getComponent(index), PlaceHolderComponent.class).requestFocusInWindow();
                        e.consume();

                        return;
                    }else{
                        // The second child of the group is searched for a result table. An
                        // unselected, non-empty table gets cell (0,0) selected and scrolled into
                        // view before it takes focus.
                        JTable jt = (JTable)GuiUtils.getNextInstanceOf(
                            (Container)group.getComponent(1), JTable.class);

                        if (jt!=null){
                            if ((jt.getSelectedRow()==-1) & (jt.getSelectedColumn()==-1)){
                                if ((jt.getRowCount() != 0) && (jt.getColumnCount() != 0)) {
                                    jt.setRowSelectionInterval(0, 0);
                                    jt.setColumnSelectionInterval(0, 0);
                                    jt.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                                }
                            }

                            jt.requestFocusInWindow();
                            e.consume();

                            return;
                        }else{
                            Container ppp = getParent();
                            int index;

                            if (ppp.getParent() instanceof NotebookLineItem){
                                ppp = ppp.getParent();
                            }

                            ntp = (NotebookPanel)ppp.getParent();

                            // Find the index
                            for (index=0;index<ntp.getComponentCount();index++){
                                if (ntp.getComponent(index)==ppp){
                                    break;
                                }
                            }

                            index++;

                            GuiUtils.getNextInstanceOf((Container)ntp.getComponent(index), PlaceHolderComponent.class).requestFocusInWindow();
                            e.consume();

                            return;
                        }
                    }
                }else if (keyCode==KeyEvent.VK_UP){
                    // Alt-Up finds this pane's line item in the notebook and focuses the
                    // placeholder in the child before it.
                    Container ppp = getParent();
                    int index;

                    if (ppp.getParent() instanceof NotebookLineItem){
                        ppp = ppp.getParent();
                    }

                    ntp = (NotebookPanel)ppp.getParent();

                    // Find the index
                    for (index=0;index<ntp.getComponentCount();index++){
                        if (ntp.getComponent(index)==ppp){
                            break;
                        }
                    }

                    index--;

                    GuiUtils.getNextInstanceOf((Container)ntp.getComponent(index), PlaceHolderComponent.class).requestFocusInWindow();
                    e.consume();

                    return;
                }
            }

            // Plain Down leaves the pane only when the caret is on the same visual line as the end
            // of the document. The next entry found below gets focus with its caret at the start.
            if (keyCode==KeyEvent.VK_DOWN){
                Rectangle r1 = modelToView(getCaretPosition());
                Rectangle r2 = modelToView(getDocument().getLength());

                if (r1.y!=r2.y){
                    return;
                }

                if (myIndex >= componentCount - 1){
                    return;
                }

                for (int i=myIndex+1;i<componentCount;i++){
                    Container nComponent = (Container)parent.getComponent(i);
                    Component component;

                    component = GuiUtils.getNextInstanceOf(nComponent, TEXT_ENTRY_CLASSES);

                    if (component!=null){
                        component.requestFocusInWindow();
                        if (component instanceof StyledEntryPane){
                            ((StyledEntryPane)component).setCaretPosition(0);
                        }
                        
                        break;
                    }
                }
            }else if (keyCode==KeyEvent.VK_UP){
                // Plain Up leaves only from the first visual line. The caret of the previous entry
                // is put at the end of its text.
                Rectangle r1 = modelToView(getCaretPosition());
                Rectangle r2 = modelToView(0);

                if (r1.y!=r2.y){
                    return;
                }

                if (myIndex <= 0){
                    return;
                }

                for (int i=myIndex-1;i>=0;i--){
                    Container nComponent = (Container)parent.getComponent(i);
                    Component component;

                    component = GuiUtils.getNextInstanceOf(nComponent, TEXT_ENTRY_CLASSES);

                    if (component!=null){
                        component.requestFocusInWindow();
                        if (component instanceof StyledEntryPane){
                            ((StyledEntryPane)component).setCaretPosition(((StyledEntryPane)component).getDocument().getLength());
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The shortcuts act on release. By then a typed '.' is already in the document, which
         * showColumnsInsight relies on.
         */
        @Override
        public void keyReleased(KeyEvent e) {
            if (e.getKeyChar() == '.') {
                showColumnsInsight();
                e.consume();
            } else {
                handleCodeInsight(e);
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            // Alt-typed characters are consumed so the Alt shortcuts do not insert text.
            if (GuiUtils.isAltDown(e)) {
                e.consume();
            }

            int keyCode = e.getKeyCode();

            // Control or the Apple key with T opens a new workbook tab and selects it, and with W
            // closes the selected tab.
            if (GuiUtils.isAppleDown(e) || GuiUtils.isControlDown(e)) {
                /*
                 * CTRL-T and APPLE-T - New Tab
                 */
                if (e.getKeyChar() == 'T' ||
                        e.getKeyChar() == 't' ||
                        e.getKeyChar() == ('t' & 0x1f) || // typed with Ctrl
                        keyCode == KeyEvent.VK_T) {
                    e.consume();
                    ConnectionPanel cp = (ConnectionPanel)GuiUtils.
                            getParentInstanceOf(StyledEntryPane.this,
                                    ConnectionPanel.class);
                    NotebookTabPanel ntp = cp.
                            addNewWorkbookTab();
                    cp.setSelectedTab(ntp);

                    return;
                } else if (e.getKeyChar() == 'W' ||
                           e.getKeyChar() == 'w' ||
                           e.getKeyChar() == ('w' & 0x1f) ||
                           keyCode == KeyEvent.VK_W) {
                    // CTRL-W and APPLE-W - Close Tab
                    e.consume();
                    ConnectionPanel cp = (ConnectionPanel)GuiUtils.
                            getParentInstanceOf(StyledEntryPane.this,
                                    ConnectionPanel.class);
                    cp.removeSelectedTab();
                    return;
                }
            }
        }
        
        /**
         * Alt with T, D, S, C, F or P opens the table, catalog, schema, column, function or
         * procedure list, and the event is consumed.
         */
        private void handleCodeInsight(KeyEvent e) {
            boolean isAltDown = GuiUtils.isAltDown(e);
            int keyCode = e.getKeyCode();

            if (isAltDown && keyCode == KeyEvent.VK_T) {
                showTablesInsight();
                e.consume();
            } else if (isAltDown && keyCode == KeyEvent.VK_D) {
                showCatalogsInsight();
                e.consume();
            } else if (isAltDown && keyCode == KeyEvent.VK_S) {
                showSchemasInsight();
                e.consume();
            } else if (isAltDown && keyCode == KeyEvent.VK_C) {
                showColumnsInsight();
                e.consume();
            } else if (isAltDown && keyCode == KeyEvent.VK_F) {
                showFunctionsInsight();
                e.consume();
            } else if (isAltDown && keyCode == KeyEvent.VK_P) {
                showProceduresInsight();
                e.consume();
            }
        }
    }

}
