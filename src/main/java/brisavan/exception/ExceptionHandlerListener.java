/*
 * Receives ExceptionHandlerEvents through exceptionThrown; PrintStreamExceptionHandlerListener is
 * one implementation.
 */
package brisavan.exception;

public interface ExceptionHandlerListener {

	public void exceptionThrown(ExceptionHandlerEvent e);

}
