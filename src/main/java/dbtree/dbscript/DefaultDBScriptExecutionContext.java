/*
 * Holds the connection and output stream handed to scripts; the setters let one instance be
 * repointed between runs, and the getters return whatever was last set, null included.
 */
package dbtree.dbscript;

import java.io.PrintStream;
import java.sql.Connection;

public class DefaultDBScriptExecutionContext implements
		DBScriptExecutionContext {
	
	Connection connection = null;
	PrintStream out = null;
	
	public DefaultDBScriptExecutionContext(Connection connection,PrintStream out) {
		this.connection = connection;
		this.out = out;
	}
	
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public void setOut(PrintStream out) {
		this.out = out;
	}

	public Connection getConnection() {
		return connection;
	}

	public PrintStream getOut() {
		return out;
	}
}
