package dbtree.exception;

import brisavan.exception.ExceptionHandler;

/**
 * Provides the shared handler that passes exceptions on to brisavan's ExceptionHandler.
 */
public class ExceptionHandlerFactory {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ExceptionHandlerFactory instance = new ExceptionHandlerFactory();

	public static ExceptionHandlerFactory getInstance() {
		return instance;
	} // End getInstance

	public void handleException(Exception e) {
		// This object is passed as the source of the exception.
		ExceptionHandler.exceptionThrown(this, e);
	} // End handleException

} // End ExceptionHandlerFactory
