/*
 * Recognises "display indexes <table>" and shows that table's indexes in an IndexesView.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.IndexesView;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import javax.swing.JComponent;

/**
 * <code>display indexes &lt;table&gt;</code>: the indexes of the table.
 */
public class DisplayIndexesCommand implements CommandSystem.Command {

    public boolean runnableFor(String text, String uText) {
        String[] words = CommandUtil.words(text);
        // Exactly three words, with the first two compared ignoring case; for example "DISPLAY
        // Indexes emp" matches, but "display indexes" alone or with extra words does not.
        return words.length == 3 && words[0].equalsIgnoreCase("display") && words[1].equalsIgnoreCase("indexes");
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        // The third word is the table name; getTable converts its case and throws SQLException
        // when the table has no columns.
        String table = CommandUtil.words(text)[2];
        return new IndexesView(CommandUtil.getTable(context.getDBTreeConnection(), table).getIndexes());
    }
}
