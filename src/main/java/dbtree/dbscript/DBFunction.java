/*
 * Contract for a callable that returns a value from context and arguments.
 */
package dbtree.dbscript;

import java.sql.SQLException;

public interface DBFunction {
	
	public Object runFunction(DBScriptExecutionContext context,Object[] args) throws SQLException;
}
