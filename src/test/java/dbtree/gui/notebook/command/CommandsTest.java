/*
 * Runs workbook commands against a live MariaDB. setUp builds a small schema of tables joined by
 * foreign keys plus a second database, then opens one DBTreeConnection that every test shares, and
 * tearDown drops it all again. Each test sends text through run and reads the returned component
 * back as plain text with text, or as table cells with cells. Because the connection, and so its
 * current catalog, is shared, a test that switches catalogs must switch back before it ends.
 */
package dbtree.gui.notebook.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.TestConnections;
import dbtree.TestDatabases;
import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.commands.DefaultCommand;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;
import dbtree.script.VariableStore;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workbook commands, chosen by CommandSystemFactory's command system and run on the local MariaDB.
 */
public class CommandsTest {

    /**
     * A second database whose only table differs from the test catalog's, so USE has somewhere
     * visibly different to switch to.
     */
    private static final String OTHER = "dbtree_cmdtest_other";
    /**
     * Referencing tables come before the tables they reference (e before a and d, a before b, b
     * and d before c), so dropping in this order is never blocked by a foreign key; the wb_ tables
     * are not created here but are dropped with the rest.
     */
    private static final String[] TABLES = { "cmdtest_e", "cmdtest_d", "cmdtest_a", "cmdtest_b", "cmdtest_c", "cmdtest_lone",
        "wb_order_line", "wb_orders", "wb_customer" };

    /**
     * A plain JDBC connection used only to build and drop the schema, kept apart from the
     * DBTreeConnection under test.
     */
    private static Connection jdbc;
    private static DBTreeConnection connection;

    @BeforeClass
    public static void setUp() throws Exception {
        jdbc = TestDatabases.mariadb();
        // Clears anything left by an earlier aborted run, so the creates below do not fail on
        // existing tables.
        dropAll();
        // a -> b -> c is the short chain from a to c; a <- e -> d -> c the long one
        sql("create table cmdtest_c (id int primary key)");
        sql("create table cmdtest_b (id int primary key, c_id int, foreign key (c_id) references cmdtest_c (id))");
        sql("create table cmdtest_a (id int primary key, b_id int, code varchar(10),"
            + " foreign key (b_id) references cmdtest_b (id))");
        // This two-column unique index is what displayTableAndIndexes expects to see listed as
        // "(code, id)" alongside PRIMARY.
        sql("create unique index cmdtest_a_code on cmdtest_a (code, id)");
        sql("create table cmdtest_d (id int primary key, c_id int, foreign key (c_id) references cmdtest_c (id))");
        sql("create table cmdtest_e (id int primary key, a_id int, d_id int,"
            + " foreign key (a_id) references cmdtest_a (id), foreign key (d_id) references cmdtest_d (id))");
        // It has no foreign keys at all, so no chain can reach it from any other table.
        sql("create table cmdtest_lone (id int)");
        // Two rows, so the update in plainSqlFallsBackToSql reports exactly 2 changed rows.
        sql("insert into cmdtest_a (id, code) values (1, 'x'), (2, 'y')");
        sql("create database " + OTHER);
        sql("create table " + OTHER + ".cmdtest_other_t (id int)");
        // Opened only once the schema exists, so the connection sees every table from the start.
        connection = DBTreeConnectionFactory.getDBTreeConnection(TestConnections.mariadbConfiguration(),
            TestDatabases.USER, TestDatabases.PASSWORD);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Still null if setUp failed before the connection was opened.
        if (connection != null) {
            connection.closeConnections();
        }
        // Runs before jdbc is closed, since dropAll sends its statements through it.
        dropAll();
        jdbc.close();
    }

    private static void dropAll() throws Exception {
        for (String table : TABLES) {
            sql("drop table if exists " + table);
        }
        sql("drop database if exists " + OTHER);
    }

    private static void sql(String sql) throws Exception {
        try (Statement s = jdbc.createStatement()) {
            s.execute(sql);
        }
    }

    /** Runs the text as NotebookPanel does. */
    private static JComponent run(String text) throws Exception {
        CommandSystem cs = CommandSystemFactory.getInstance();
        // Each run gets a fresh context and VariableStore, so no variables carry over between
        // runs, while the connection and its catalog do.
        CommandSystem.Context context = cs.newContext(connection, null, new VariableStore());
        return cs.getCommand(text).run(context, text, new RunnerPanel());
    }

    /** The texts of the labels and text components in the component, one a line. */
    private static String text(Component c) {
        // Walks depth first and puts a component's own text before its children's; a JLabel is
        // also a Container, so its children are visited too.
        StringBuilder sb = new StringBuilder();
        if (c instanceof JLabel) {
            sb.append(((JLabel) c).getText()).append('\n');
        } else if (c instanceof JTextComponent) {
            sb.append(((JTextComponent) c).getText()).append('\n');
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                sb.append(text(child));
            }
        }
        return sb.toString();
    }

    /** The cells of a results panel, one row a line, cells separated by '|'. */
    private static String cells(JComponent c) {
        // Throws ClassCastException when the command returned something other than a results
        // panel.
        TableModel model = ((QueryResultsPanel) c).getTableModel();
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                // Every cell, null included, is followed by '|': rows (1, xz) and (2, yz) give
                // "1|xz|\n2|yz|\n".
                sb.append(model.getValueAt(row, column)).append('|');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void useSwitchesTheCatalogThatDisplayTablesLists() throws Exception {
        try {
            // Surrounding spaces, the newline and the upper-case keyword all have to be accepted.
            run("  USE " + OTHER + " \n");
            assertEquals(OTHER, connection.getCatalog());
            String tables = cells(run("display tables"));
            assertTrue(tables, tables.contains("cmdtest_other_t"));
            assertFalse(tables, tables.contains("cmdtest_a"));
        } finally {
            // Restores the test catalog even when an assertion fails, so later tests still find
            // the cmdtest tables.
            run("use dbtree_test");
        }
        // The % pattern narrows the list: cmdtest_l% matches cmdtest_lone but not cmdtest_a.
        String tables = cells(run("Display Tables cmdtest_l%"));
        assertTrue(tables, tables.contains("cmdtest_lone"));
        assertFalse(tables, tables.contains("cmdtest_a") || tables.contains("cmdtest_other_t"));
    }

    @Test
    public void displayTableAndIndexes() throws Exception {
        String table = text(run("display TABLE cmdtest_a"));
        assertTrue(table, table.contains("cmdtest_a\n") && table.contains("b_id\n") && table.contains("<fk>"));
        String indexes = text(run(" display indexes  cmdtest_a "));
        // The labels come out in the order name, columns, unique flag.
        assertTrue(indexes, indexes.contains("cmdtest_a_code\n(code, id)\nyes"));
        assertTrue(indexes, indexes.contains("PRIMARY\n(id)\nyes"));
    }

    @Test
    public void unknownTableIsAnError() throws Exception {
        // Each of these commands must throw an exception whose message names the missing table in
        // brackets.
        for (String text : new String[] { "display table cmdtest_none", "display indexes cmdtest_none",
                "find path cmdtest_a cmdtest_none" }) {
            try {
                run(text);
                fail(text);
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().contains("[cmdtest_none] not found"));
            }
        }
    }

    @Test
    public void findPathTakesTheShortestChainEitherWay() throws Exception {
        // a -> b -> c takes two joins and wins over the three of a <- e -> d -> c; the join
        // conditions are listed in path order.
        assertEquals("cmdtest_a -> cmdtest_b -> cmdtest_c\ncmdtest_a.b_id = cmdtest_b.id\ncmdtest_b.c_id = cmdtest_c.id\n",
            text(run("find path cmdtest_a cmdtest_c")));
        assertEquals("cmdtest_c -> cmdtest_b -> cmdtest_a\ncmdtest_b.c_id = cmdtest_c.id\ncmdtest_a.b_id = cmdtest_b.id\n",
            text(run("FIND PATH cmdtest_c cmdtest_a")));
        // cmdtest_lone has no foreign keys, so no chain reaches it.
        String none = text(run("find path cmdtest_a cmdtest_lone"));
        assertTrue(none, none.startsWith("No chain of foreign keys joins"));
    }

    @Test
    public void info() throws Exception {
        String info = text(run("info"));
        // The labels are padded so every value begins at column 13: "Catalog:" is 8 characters
        // plus 5 spaces, "Auto-commit:" is 12 plus 1.
        assertTrue(info, info.contains(TestDatabases.MARIADB_URL) && info.contains("Catalog:     dbtree_test")
            && info.contains("Auto-commit: true") && info.contains("User:        dbtree"));
    }

    @Test
    public void plainSqlFallsBackToSql() throws Exception {
        // Text that matches no command falls back to DefaultCommand, which runs it as SQL.
        assertTrue(CommandSystemFactory.getInstance().getCommand("select 1") instanceof DefaultCommand);
        assertEquals("Updated [2] rows.\n", text(run("update cmdtest_a set code = concat(code, 'z')")));
        // The codes read back carry the 'z' that the update appended, so the update really changed
        // the table.
        assertEquals("1|xz|\n2|yz|\n", cells(run(" select id, code from cmdtest_a order by id ")));
    }

    @Test
    public void workbookExampleLoadsAndRuns() throws Exception {
        // Loads the example workbook that ships on the classpath.
        XmlElement root = XmlUtil.buildXmlElement(ClassLoader.getSystemResourceAsStream("resources/help/WorkbookExample.dbt"));
        assertEquals("dbtree.gui.notebook.NotebookTabPanel", root.getChild("TabClass").getValue());
        XmlElement workbook = root.getChild("TabXml").getChild(0);
        String all = "";
        for (int i = 0; i < workbook.getChildCount("WorkbookItem"); i++) {
            String text = workbook.getChild("WorkbookItem", i).getChild("text").getValue();
            all += text + "\n";
            // Items starting with "--" are skipped; every other item runs in order, and any
            // exception it throws fails the test.
            if (!text.startsWith("--")) {
                run(text);
            }
        }
        assertTrue(all, all.contains("use <catalog>") && all.contains("find path wb_order_line wb_customer"));
    }
}
