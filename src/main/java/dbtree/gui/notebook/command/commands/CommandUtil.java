package dbtree.gui.notebook.command.commands;

import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * What the workbook commands share: splitting the text into words and
 * looking up a table in the current catalog.
 */
final class CommandUtil {

    private CommandUtil() {
    }

    /** The words of the text, split at white space. */
    static String[] words(String text) {
        // Trimming first avoids an empty first word. For example, "  display table  t " gives
        // [display, table, t]. Empty text gives one empty word.
        return text.trim().split("\\s+");
    }

    /**
     * The table of that name in the tool connection's current catalog, the name
     * turned to the case the database stores unquoted names in.
     */
    static TableDatabaseObject getTable(DBTreeConnection connection, String name) throws SQLException {
        Connection tool = connection.getToolConnection();
        DatabaseMetaData meta = tool.getMetaData();
        // The name is case-folded only where the database folds unquoted names. For example,
        // "orders" becomes "ORDERS" on an upper-case store. Mixed-case stores get the name as
        // typed.
        if (meta.storesUpperCaseIdentifiers()) {
            name = name.toUpperCase();
        } else if (meta.storesLowerCaseIdentifiers()) {
            name = name.toLowerCase();
        }
        TableDatabaseObject tdo = connection.getTableDatabaseObject(new TableDatabaseObject(tool.getCatalog(), null, name), true);
        // A table without columns is reported as not found.
        if (!tdo.hasColumns()) {
            throw new SQLException("Table [" + name + "] not found.");
        }
        return tdo;
    }
}
