/*
 * Implements Task.run by handing straight to runTask, which subclasses supply.
 */
package brisavan.task;

public abstract class AbstractTask implements Task {

	public void run() throws Exception {
		runTask();
	}

	protected abstract void runTask() throws Exception;

}
