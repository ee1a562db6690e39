/*
 * Defines how notebook text becomes an action: getCommand picks a Command for the text, newContext
 * bundles the connection, current bottom component and variable store, and Command.run uses that
 * context with the text and a RunnerPanel to produce a result component.
 */
package dbtree.gui.notebook.command;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;

import javax.swing.JComponent;

public interface CommandSystem {
    
    public Command getCommand(String text);
    public Context newContext(DBTreeConnection dbTreeConnection, Component currentBottomComponent, VariableStore variableStore);

    public static interface Context {
        public DBTreeConnection getDBTreeConnection();
        public Component getCurrentBottomComponent();
        public VariableStore getVariableStore();
    }
    
    public static interface Command {

        /**
         * Receives both the raw text and its upper-cased copy, so a command can match
         * case-insensitively.
         */
        public boolean runnableFor(String text, String uText);

        public JComponent run(Context context, String text, RunnerPanel runnerPanel) throws Exception;

    }
}
