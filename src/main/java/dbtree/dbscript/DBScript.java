/*
 * Contract that every compiled script implements; runScript executes it against a context.
 */
package dbtree.dbscript;

import java.sql.SQLException;

public interface DBScript {
	
	public void runScript(DBScriptExecutionContext context) throws SQLException;
}
