/*
 * Recognises "display tables", optionally followed by one pattern. It asks the tool connection's
 * metadata for objects of type TABLE in the current catalog and shows the rows in a
 * QueryResultsPanel, with the elapsed time and the command text in the status line.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JComponent;

/**
 * <code>display tables [pattern]</code>: the tables of the current catalog whose
 * names match the pattern (all of them without one).
 */
public class DisplayTablesCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        String[] words = CommandUtil.words(text);
        // Two or three words; for example "display tables a b" is not taken.
        return (words.length == 2 || words.length == 3)
            && words[0].equalsIgnoreCase("display") && words[1].equalsIgnoreCase("tables");
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        DBTreeConnection connection = context.getDBTreeConnection();
        String[] words = CommandUtil.words(text);
        // "%" is the JDBC wildcard for any name. A given pattern is passed as typed, without the
        // case conversion getTable applies, so any "%" or "_" in it also acts as a wildcard.
        String pattern = (words.length == 3) ? words[2] : "%";
        Connection tool = connection.getToolConnection();
        // The clock starts before the metadata call, so the time shown covers both the lookup and
        // reading the rows.
        long beginMillis = System.currentTimeMillis();
        // A null schema means the schema does not narrow the search.
        ResultSet rs = tool.getMetaData().getTables(tool.getCatalog(), null, pattern, new String[] { "TABLE" });
        try {
            QueryResultsPanel panel = new QueryResultsPanel(connection);
            // The trimmed command text becomes the status tooltip.
            panel.setData(rs, text.trim(), beginMillis);
            return panel;
        } finally {
            // setData has already copied every row into the panel's model, so closing here does
            // not empty the panel; the close also runs if setData throws.
            rs.close();
        }
    }
}
