/*
 * Chooses a command for notebook text by asking a fixed, ordered list of commands whether each can
 * run it, falling back to a DefaultCommand wrapping SQLCommand when none can. newContext wraps the
 * connection, bottom component and variable store in a ContextImpl that only stores and returns
 * them. One instance, given out by CommandSystemFactory, is shared, so the command objects in it
 * are shared by every caller.
 */
package dbtree.gui.notebook.command;

import dbtree.gui.notebook.command.commands.DefaultCommand;
import dbtree.gui.notebook.command.commands.DisplayIndexesCommand;
import dbtree.gui.notebook.command.commands.DisplayTableCommand;
import dbtree.gui.notebook.command.commands.DisplayTablesCommand;
import dbtree.gui.notebook.command.commands.FindPathCommand;
import dbtree.gui.notebook.command.commands.InfoCommand;
import dbtree.gui.notebook.command.commands.SQLCommand;
import dbtree.gui.notebook.command.commands.UseCommand;
import dbtree.logging.LogFactory;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

class CommandSystemImpl implements CommandSystem {

    private static Logger logger = LogFactory.getLogger(CommandSystemImpl.class);
    
    /**
     * Order matters: getCommand returns the first command whose runnableFor accepts the text.
     */
    private List<Command> commands = new ArrayList<Command>();
    /**
     * Returned whenever no listed command accepts the text.
     */
    private Command defaultCommand = new DefaultCommand(new SQLCommand());
    
    public CommandSystemImpl() {
        // The add order here sets matching priority, starting with UseCommand.
        commands.add(new UseCommand());
        commands.add(new InfoCommand());
        commands.add(new DisplayTablesCommand());
        commands.add(new DisplayTableCommand());
        commands.add(new DisplayIndexesCommand());
        commands.add(new FindPathCommand());
    }

    public CommandSystem.Context newContext(DBTreeConnection dbTreeConnection, Component currentBottomComponent, VariableStore variableStore) {
        return new ContextImpl(dbTreeConnection, currentBottomComponent, variableStore);
    }

    class ContextImpl implements CommandSystem.Context {

        private DBTreeConnection dbTreeConnection;
        private Component currentBottomComponent;
        private VariableStore variableStore;

        public ContextImpl(DBTreeConnection dbTreeConnection, Component currentBottomComponent, VariableStore variableStore) {
            this.dbTreeConnection = dbTreeConnection;
            this.currentBottomComponent = currentBottomComponent;
            this.variableStore = variableStore;
        }

        public DBTreeConnection getDBTreeConnection() {
            return dbTreeConnection;
        }

        public Component getCurrentBottomComponent() {
            return currentBottomComponent;
        }

        public VariableStore getVariableStore() {
            return variableStore;
        }
    }

    public Command getCommand(String text) {

        // Upper-cased once here so each command gets the same copy; a null text fails at this
        // call.
        String uText = text.toUpperCase();
        
        logger.info("Getting command for text [" + text + "].");
        
        // If two commands would both accept a text, the one added earlier in the constructor wins;
        // if none does, the default command is returned.
        for( Command command : commands ){
            if( command.runnableFor(text, uText)){
                logger.info("Returning Command [" + command + "].");
                return command;
            }
        }
        logger.info("Returning default Commmand [" + defaultCommand + "].");
        return defaultCommand;

    }

}
