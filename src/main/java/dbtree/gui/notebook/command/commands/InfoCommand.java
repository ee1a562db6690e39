/*
 * Answers the command "info" with a read-only text area of six labelled lines. Product, driver,
 * URL and user come from the user connection's JDBC metadata, and catalog and auto-commit are
 * asked of the connection itself.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.sql.DatabaseMetaData;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * <code>info</code>: what the user connection is connected to.
 */
public class InfoCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        // Only the whole text "info" matches, in any case and with surrounding blanks ignored, so
        // "info x" is not run by this command.
        return text.trim().equalsIgnoreCase("info");
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        DBTreeConnection connection = context.getDBTreeConnection();
        DatabaseMetaData meta = connection.getMetaData();
        JTextArea info = new JTextArea(
            "Database:    " + meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion() + "\n" +
            "Driver:      " + meta.getDriverName() + " " + meta.getDriverVersion() + "\n" +
            "URL:         " + meta.getURL() + "\n" +
            "User:        " + meta.getUserName() + "\n" +
            "Catalog:     " + connection.getCatalog() + "\n" +
            "Auto-commit: " + connection.getAutoCommit());
        // The text area only displays the answer, so editing is switched off.
        info.setEditable(false);
        return info;
    }
}
