/*
 * Supplies a running script with its database connection and output stream.
 */
package dbtree.dbscript;

import java.io.PrintStream;
import java.sql.Connection;

public interface DBScriptExecutionContext {
	
	public Connection getConnection();
	
	public PrintStream getOut();
}
