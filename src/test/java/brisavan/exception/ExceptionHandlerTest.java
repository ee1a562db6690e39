/*
 * Checks that a PrintStreamExceptionHandlerListener registered with the static ExceptionHandler
 * writes the source, a time line and the stack trace to its stream, and leaves that stream open.
 */
package brisavan.exception;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExceptionHandlerTest {

	@Test
	public void reportsSourceTimeAndStackTraceWithoutClosingTheStream() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final boolean[] closed = new boolean[1];
		// close is overridden only to record that it was called.
		PrintStream out = new PrintStream(bytes) {
			public void close() {
				closed[0] = true;
			}
		};
		ExceptionHandlerListener listener = new PrintStreamExceptionHandlerListener(out);
		ExceptionHandler.addExceptionHandlerListener(listener);
		try {
			ExceptionHandler.exceptionThrown("the source", new IllegalStateException("boom"));
		} finally {
			// The listener is registered globally, so it is removed even if reporting throws,
			// keeping it out of other tests.
			ExceptionHandler.removeExceptionHandlerListener(listener);
		}
		String report = bytes.toString();
		assertTrue(report, report.contains("the source"));
		assertTrue(report, report.contains("Time of occurrence"));
		assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
		// A frame of this test class shows that the trace itself was printed, not only the
		// message.
		assertTrue(report, report.contains("at brisavan.exception.ExceptionHandlerTest"));
		assertFalse(closed[0]);
	}
}
