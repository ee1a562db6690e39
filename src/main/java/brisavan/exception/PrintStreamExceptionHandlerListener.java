package brisavan.exception;

import java.io.PrintStream;
import java.util.Date;

/**
 * Writes a report of each exception to a PrintStream: its source, the time it
 * occurred and its stack trace. The stream is flushed, never closed.
 */
public class PrintStreamExceptionHandlerListener implements ExceptionHandlerListener {

	PrintStream out;

	public PrintStreamExceptionHandlerListener(PrintStream out) {
		this.out = out;
	}

	public void exceptionThrown(ExceptionHandlerEvent e) {
		// Holding the stream's lock keeps the lines of one report together when several threads
		// report at once.
		synchronized (out) {
			out.println("Exception report");
			out.println("Source: " + e.getSource());
			// new Date reads the time as milliseconds since the epoch.
			out.println("Time of occurrence: " + new Date(e.getTimeOfOccurrence()));
			e.getException().printStackTrace(out);
			out.flush();
		}
	}

}
