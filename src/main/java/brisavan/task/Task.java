package brisavan.task;

/**
 * A unit of work run by a TaskRunner.
 */
public interface Task {

	/**
	 * Declared to throw any Exception, so callers must handle checked exceptions too.
	 */
	public void run() throws Exception;

}
