package dbtree.util;

public class ThreadUtils {
	
	/**
	 * Sleeps for the given time, ignoring any exception.
	 */
	public static void sleep(long time) {
		// Interrupts are swallowed, and sleep has already cleared the interrupt flag, so callers
		// cannot see them.
		try {
			Thread.sleep(time);
		} catch (Exception ex) { }
	} // End sleep
	
	/**
	 * Starts a new thread running the given runnable.
	 */
	public static Thread startThread(boolean daemon, Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(daemon);
		t.start();
		return t;
	} // End startThread
	
} // End ThreadUtils
