/*
 * Handles "use <catalog>" by switching the user connection and its tool connection to the named
 * catalog, then reports that catalog in a label.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * <code>use &lt;catalog&gt;</code>: sets the catalog of the user and the tool connection.
 */
public class UseCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        String[] words = CommandUtil.words(text);
        // Needs exactly two words as CommandUtil.words splits the text, the first being "use" in
        // any case, so "use" alone or "use a b" is not taken.
        return words.length == 2 && words[0].equalsIgnoreCase("use");
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        DBTreeConnection connection = context.getDBTreeConnection();
        String catalog = CommandUtil.words(text)[1];
        connection.setCatalog(catalog);
        // Reached only after the user connection accepted the catalog; if that call throws, the
        // tool connection keeps its old catalog.
        connection.getToolConnection().setCatalog(catalog);
        return new JLabel("Using catalog [" + catalog + "].");
    }
}
