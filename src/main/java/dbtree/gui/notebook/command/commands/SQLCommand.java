/*
 * Runs the trimmed text as SQL on the user connection and returns the component that shows the
 * outcome. When execute reports a result set, the outcome is a QueryResultsPanel filled from it;
 * otherwise it is a label with the update count. The statement is handed to the runner panel
 * before it runs and is closed afterwards, whether it succeeds or fails.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Runs any SQL on the user connection: a result set is shown in a table,
 * an update as the number of rows it changed.
 */
public class SQLCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        // Accepts every text, blank text included.
        return true;
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        DBTreeConnection connection = context.getDBTreeConnection();
        String sql = text.trim();
        Statement statement = connection.createStatement();
        runnerPanel.setStatement(statement);
        try {
            // Taken just before execute and passed to setData along with the result set.
            long beginMillis = System.currentTimeMillis();
            if (statement.execute(sql)) {
                QueryResultsPanel panel = new QueryResultsPanel(connection);
                panel.setData(statement.getResultSet(), sql, beginMillis);
                return panel;
            }
            return new JLabel("Updated [" + statement.getUpdateCount() + "] rows.");
        } finally {
            // setData has to read what it needs before this point, since closing a statement also
            // closes its current result set.
            statement.close();
        }
    }
}
