/*
 * Holds one reported throwable, the object that reported it and a timestamp; isException and
 * isError tell which kind of throwable it is.
 */
package brisavan.exception;

public class ExceptionHandlerEvent {

	Object source;
	Throwable throwable;
	long time;

	ExceptionHandlerEvent(Object src, Throwable throwable) {
		this.source = src;
		this.throwable = throwable;
		// The time is taken when the event is constructed, not when the throwable was thrown.
		this.time = System.currentTimeMillis();
	}

	public Object getSource() {
		return source;
	}

	public Throwable getException() {
		return throwable;
	}

	public long getTimeOfOccurrence() {
		return time;
	}

	public boolean isException() {
		return throwable instanceof Exception;
	}

	public boolean isError() {
		return throwable instanceof Error;
	}

	public String toString() {
		return throwable.getClass().getName();
	}
}
