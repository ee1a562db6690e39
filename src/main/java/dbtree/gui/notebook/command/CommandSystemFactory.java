/*
 * Gives out one shared CommandSystemImpl, created when the class loads.
 */
package dbtree.gui.notebook.command;

public class CommandSystemFactory {

    private static CommandSystem instance = new CommandSystemImpl();

    public static CommandSystem getInstance() {
        return instance;
    }
}
