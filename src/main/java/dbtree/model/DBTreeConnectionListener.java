package dbtree.model;

/**
 * Represents a listener that can listen for notification of when a User SQL statement
 * has finished executing, or when the connections have been established.
 */
public interface DBTreeConnectionListener {

	/**
	 * A user SQL statement has finished executing.
	 */
	public void statementExecuted(StatementExecutionEvent e);

	/**
	 * The connections have been configured for use.
	 */
	public void connectionsHaveBeenEstablished();

}
