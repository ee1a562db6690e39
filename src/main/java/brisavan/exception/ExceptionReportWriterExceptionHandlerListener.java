package brisavan.exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Use this ExceptionHandlerListener to write exception reports to disk.
 */
public class ExceptionReportWriterExceptionHandlerListener implements ExceptionHandlerListener {

	File dir;

	/**
	 * Constructor
	 * @param dir The full path to the directory to store the exception reports.
	 */ 
	public ExceptionReportWriterExceptionHandlerListener(String dir) {
		this.dir = new File(dir);
	}

	/**
	 * This method will write an exception report to disk for this exception.  It will write a report
	 * file to the specified directory with the name based on the time (ms) of occurence, appended 
	 * with ".0", ".1", ... if a report for that ms already exists.
	 * @param e The ExceptionHandlerEvent to write to disk
	 */
	public void exceptionThrown(ExceptionHandlerEvent e) {
		try {
			if (!dir.exists()) {
				// The mkdirs result is not checked; a missing directory shows up as an IOException
				// when the file is opened.
				dir.mkdirs();
			}
			String time = String.valueOf(e.getTimeOfOccurrence());
			File file = new File(dir, time);
			int i = 0;
			time += ".";
			// Tries "1234", then "1234.0", "1234.1", and so on until a name is free.
			while (file.exists()) {
				file = new File(dir,time + String.valueOf(i++));
			}
			PrintStream out = new PrintStream(new FileOutputStream(file));
			try {
				new PrintStreamExceptionHandlerListener(out).exceptionThrown(e);
			} finally {
				out.close();
			}
		} catch(IOException ioe) {
			// Write failures are only printed; the caller never sees them.
			ioe.printStackTrace();
		}
	}
	
}
