/*
 * Fallback command that accepts any text and passes it unchanged to the command it was constructed
 * with.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import javax.swing.JComponent;

/**
 * The command used when no other one takes the text: runs its delegate.
 */
public class DefaultCommand implements CommandSystem.Command {

    /**
     * Does the actual work; any exception it throws passes straight through run.
     */
    private CommandSystem.Command delegate;

    public DefaultCommand(CommandSystem.Command delegate) {
        this.delegate = delegate;
    }

    public boolean runnableFor(String text, String uText) {
        // Returns true for every text, even empty text, without looking at it.
        return true;
    }

    public JComponent run(CommandSystem.Context context, String text, RunnerPanel runnerPanel) throws Exception {
        return delegate.run(context, text, runnerPanel);
    }
}
