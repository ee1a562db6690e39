/*
 * Signals a failed configuration read and keeps the exception that caused it in rootCause.
 */
package dbtree.configuration;

/**
 * @see dbtree.configuration.DBTreeConfiguration
 * */

public class DBTreeConfigurationException extends java.lang.Exception {
	Exception rootCause;
	
	public DBTreeConfigurationException(String message)	{
		super(message);
	}
	
	public DBTreeConfigurationException(String message, Exception root) {
		super(message);
		rootCause = root;
	}
	
	/**
	 * Takes its message from the cause, which may be null.
	 */
	public DBTreeConfigurationException(Exception root) {
		super(root.getMessage());
		rootCause = root;
	}
}
