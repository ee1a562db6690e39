/*
 * Lazily builds one shared TaskRunner under the class lock, attaches a listener that prints each
 * failure and puts the task back on the whenever queue, and starts the runner on the first call.
 */
package brisavan.task;

public class TaskRunningSystem {

	static TaskRunner globalTaskRunner = null;

	public static synchronized TaskRunner getGlobalTaskRunner() {
		if (globalTaskRunner == null) {
			globalTaskRunner = new TaskRunner();
			// Failed tasks are logged and requeued as "whenever" tasks
			globalTaskRunner.addTaskRunnerListener(new TaskRunnerListener() {
				public void exceptionThrown(Task task, int queueId,
						Exception exception) {
					System.out.println("e.getMessage(): " + exception.getMessage());
					exception.printStackTrace();
					// This runs on the runner's worker thread, which holds no runner lock while a
					// task runs, so re-adding does not block. A task that keeps failing is retried
					// on each pass through the whenever queue.
					globalTaskRunner.addWheneverTask(task);
				}
			});
			globalTaskRunner.start();
		}
		return globalTaskRunner;
	}

}
