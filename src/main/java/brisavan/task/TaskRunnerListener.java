package brisavan.task;

/**
 * Each call carries the failing task, the id of its queue and the exception.
 */
public interface TaskRunnerListener {

	// Called when a task taken from the queue queueId threw an exception.
	public void exceptionThrown(Task task, int queueId, Exception e);

}
