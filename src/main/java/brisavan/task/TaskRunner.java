/*
 * Runs tasks on one background thread drawn from three FIFO queues in fixed priority: immediate
 * first, then asap, then whenever. Callers add tasks through the synchronized add methods, and the
 * worker holds the runner's lock only while dequeuing, so tasks run without it. Nothing runs until
 * start is called; stop clears the flag and the loop ends after its current pass. Exceptions from
 * a task go to the registered listeners, with the queue type the task came from.
 */
package brisavan.task;

import brisavan.dispatcher.Dispatcher;
import brisavan.util.LinkedListQueue;
import brisavan.util.Queue;

import java.lang.reflect.InvocationTargetException;

public class TaskRunner {

	public static int IMMEDIATE_QUEUE_TYPE = 0;
	public static int ASAP_QUEUE_TYPE = 1;
	public static int WHENEVER_QUEUE_TYPE = 2;

	Queue immediateQueue = new LinkedListQueue();
	Queue asapQueue = new LinkedListQueue();
	Queue wheneverQueue = new LinkedListQueue();

	Thread thread = null;
	boolean isRunning = false;

	Dispatcher listeners = new Dispatcher(TaskRunnerListener.class);
	/**
	 * The worker reports each task failure through calls on this proxy, which the Dispatcher built
	 * for TaskRunnerListener.
	 */
	TaskRunnerListener dispatcher = (TaskRunnerListener) listeners
			.getListenerProxy();

	public void addTaskRunnerListener(TaskRunnerListener listener) {
		this.listeners.addListener(listener);
	}

	public void removeTaskRunnerListener(TaskRunnerListener listener) {
		this.listeners.removeListener(listener);
	}

	public synchronized void start() {
		this.isRunning = true;
		this.thread = new Thread(new TaskRunnable());
		this.thread.start();
	}

	public synchronized void stop() {
		this.isRunning = false;
		this.thread = null;
	}

	public synchronized boolean isRunning() {
		// Stays true while either the flag or the thread field is set; stop clears both.
		return this.isRunning || (this.thread != null);
	}

	public synchronized void addImmediateTask(Task task) {
		this.immediateQueue.add(task);
	}

	public synchronized void addAsapTask(Task task) {
		this.asapQueue.add(task);
	}

	public synchronized void addWheneverTask(Task task) {
		this.wheneverQueue.add(task);
	}

	private class TaskRunnable implements Runnable {

		public void run() {
			while (isRunning) {
				long sleepFor = 50;
				Task task = null;
				int type = -1;

				// Take a task from the first non-empty queue, in priority order

				synchronized (TaskRunner.this) {

					if (!immediateQueue.isEmpty()) {
						task = (Task) immediateQueue.dequeue();
						type = IMMEDIATE_QUEUE_TYPE;
					}

					if (task == null) {

						if (!asapQueue.isEmpty()) {
							task = (Task) asapQueue.dequeue();
							type = ASAP_QUEUE_TYPE;
						}
					}

					// sleepFor drops to 0 only in the else branch, when an immediate or asap task
					// was found. For example, with one whenever task queued, the task is taken,
					// the branch is skipped, and it runs after a 50 ms sleep.
					if (task == null) {

						if (!wheneverQueue.isEmpty()) {
							task = (Task) wheneverQueue.dequeue();
							type = WHENEVER_QUEUE_TYPE;
						}

					} else {
						sleepFor = 0;
					}

				}
				// Sleep unless an immediate or asap task was taken
				if(sleepFor > 0) {
					try { Thread.sleep(sleepFor); } catch(Exception e) { }
				}
									
				if (task != null) {
					
					try {
						task.run();
					} catch (Exception taskException) {
						
						Exception myException = taskException;
						
						// Method.invoke wraps what the invoked method throws, so its cause is
						// reported instead; a cause that is an Error stays wrapped.
						if(taskException instanceof InvocationTargetException && taskException.getCause() instanceof Exception) {
							myException = (Exception) ((InvocationTargetException)taskException).getCause();
						}
							
						try {
							dispatcher.exceptionThrown(task, type, myException);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}					
				}
			}
		}

	}

}
