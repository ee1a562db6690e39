package brisavan.exception;

import brisavan.dispatcher.Dispatcher;

public final class ExceptionHandler {

	static Dispatcher listeners;
	static ExceptionHandlerListener dispatcher;

	static {
		listeners = new Dispatcher(ExceptionHandlerListener.class);
		dispatcher = (ExceptionHandlerListener) listeners.getListenerProxy();
		// Registered first, so it is notified first and is counted in the check below.
		listeners.addListener(new DefaultExceptionHandlerListener());
	}

	public static void addExceptionHandlerListener(ExceptionHandlerListener listener) {
		listeners.addListener(listener);
	}

	public static void removeExceptionHandlerListener(ExceptionHandlerListener listener) {
		listeners.removeListener(listener);
	}

	public static void exceptionThrown(Object src, Throwable throwable) {
		// Listeners run in registration order; one that throws stops delivery to those after it.
		dispatcher.exceptionThrown(new ExceptionHandlerEvent(src, throwable));		
	}

	// An internal class that prints a stack trace to System.out.
	// It only reports when it is the only registered listener.
	private static class DefaultExceptionHandlerListener implements ExceptionHandlerListener {
		ExceptionHandlerListener listener;

		DefaultExceptionHandlerListener() {
			listener = new PrintStreamExceptionHandlerListener(System.out);
		}

		public void exceptionThrown(ExceptionHandlerEvent e) {
			// only print when no other listener is registered.
			if (listeners.getListenerCount() == 1) {
				listener.exceptionThrown(e);
			}
		}
	}

}
