package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * <code>find path &lt;table&gt; &lt;table&gt;</code>: the shortest chain of foreign keys,
 * followed either way, that joins the two tables.
 */
public class FindPathCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        String[] words = CommandUtil.words(text);
        // The text must be exactly four words, for example "find path orders customers".
        return words.length == 4 && words[0].equalsIgnoreCase("find") && words[1].equalsIgnoreCase("path");
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        DBTreeConnection connection = context.getDBTreeConnection();
        String[] words = CommandUtil.words(text);
        // Both tables are resolved first, so an unknown name fails with "not found" before any
        // search.
        Step start = firstStep(CommandUtil.getTable(connection, words[2]));
        String target = firstStep(CommandUtil.getTable(connection, words[3])).key;

        // breadth first, so the first time the target is reached is by a shortest chain
        Set<String> seen = new HashSet<String>();
        // Marking the start as seen keeps paths from looping back through it.
        seen.add(start.key);
        LinkedList<Step> queue = new LinkedList<Step>();
        queue.add(start);
        while (!queue.isEmpty()) {
            Step step = queue.removeFirst();
            // When start and target are the same table, the answer is just its name, with no
            // joins.
            if (step.key.equals(target)) {
                return describe(step);
            }
            TableDatabaseObject tdo = connection.getTableDatabaseObject(
                new TableDatabaseObject(step.catalog, step.schema, step.table), false);
            // The insertion order is kept, so imported keys are tried before exported ones, each
            // in metadata order.
            Map<String, Step> next = new LinkedHashMap<String, Step>();
            // For imported keys the next table is the PK side. For exported keys it is the FK
            // side.
            addSteps(tdo.getForiegnKeyInfo(), "PK", step, next);
            addSteps(tdo.getExportedKeyInfo(), "FK", step, next);
            for (Step s : next.values()) {
                // A table is marked when it is queued, so it is queued once. The first step to
                // reach it wins.
                if (seen.add(s.key)) {
                    queue.add(s);
                }
            }
        }
        return new JLabel("No chain of foreign keys joins [" + words[2] + "] and [" + words[3] + "].");
    }

    /** The path's start: the table itself, named as its column metadata names it. */
    private Step firstStep(TableDatabaseObject tdo) throws SQLException {
        ResultSet rs = tdo.getColumnInfo();
        // getTable has already made sure the table has columns, so there is a first row.
        rs.next();
        return new Step(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), null, null);
    }

    /**
     * One step per foreign key to the table on the given side ("PK" for the keys the table
     * imports, "FK" for the ones it exports); the columns of a key joined with AND.
     */
    private void addSteps(ResultSet rs, String side, Step previous, Map<String, Step> steps) throws SQLException {
        while (rs.next()) {
            // One key column per row, for example "ORDERS.CUST_ID = CUSTOMERS.ID".
            String condition = rs.getString("FKTABLE_NAME") + "." + rs.getString("FKCOLUMN_NAME")
                + " = " + rs.getString("PKTABLE_NAME") + "." + rs.getString("PKCOLUMN_NAME");
            Step step = new Step(rs.getString(side + "TABLE_CAT"), rs.getString(side + "TABLE_SCHEM"),
                rs.getString(side + "TABLE_NAME"), condition, previous);
            // Rows of one key share the other table and FK_NAME, so a key over several columns
            // becomes one step. Two keys to the same table stay two steps.
            String id = step.key + " " + rs.getString("FK_NAME");
            Step known = steps.get(id);
            if (known == null) {
                steps.put(id, step);
            } else {
                // For example, "A.X = B.X AND A.Y = B.Y".
                known.condition += " AND " + condition;
            }
        }
    }

    private JComponent describe(Step last) {
        LinkedList<Step> path = new LinkedList<Step>();
        // The chain is walked back through previous and rebuilt start-first.
        for (Step s = last; s != null; s = s.previous) {
            path.addFirst(s);
        }
        StringBuilder tables = new StringBuilder();
        StringBuilder joins = new StringBuilder();
        for (Step s : path) {
            if (s.previous != null) {
                tables.append(" -> ");
                joins.append('\n').append(s.condition);
            }
            tables.append(s.table);
        }
        // The text is the tables line, then one join per line, for example "ORDERS -> CUSTOMERS"
        // followed by "ORDERS.CUST_ID = CUSTOMERS.ID".
        JTextArea area = new JTextArea(tables.append(joins).toString());
        area.setEditable(false);
        return area;
    }

    private static class Step {
        String catalog;
        String schema;
        String table;
        /** identifies the table: by schema where the database has schemas, else by catalog */
        String key;
        String condition;
        Step previous;

        Step(String catalog, String schema, String table, String condition, Step previous) {
            this.catalog = catalog;
            this.schema = schema;
            this.table = table;
            // For example, "SALES.ORDERS". The same table reached by another key gets the same
            // key, so it is visited once.
            this.key = ((schema != null) ? schema : catalog) + "." + table;
            this.condition = condition;
            this.previous = previous;
        }
    }
}
