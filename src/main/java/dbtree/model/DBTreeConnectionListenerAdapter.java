/*
 * No-op implementations of both listener callbacks, for subclasses to override selectively.
 */
package dbtree.model;

public class DBTreeConnectionListenerAdapter implements DBTreeConnectionListener {
	public void connectionsHaveBeenEstablished() {}
	public void statementExecuted(StatementExecutionEvent e) {}
}
