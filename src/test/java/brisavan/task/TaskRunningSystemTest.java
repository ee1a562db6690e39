/*
 * Queues a MethodRunningTask for the method named "work" on the global task runner, then waits up
 * to five seconds for that method to run on the target.
 */
package brisavan.task;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskRunningSystemTest {

	public static class Target {
		CountDownLatch ran = new CountDownLatch(1);

		public void work() {
			// The latch drops to zero on the first call, which releases the await in the test.
			ran.countDown();
		}
	}

	@Test
	public void runsAMethodRunningTask() throws Exception {
		Target target = new Target();
		TaskRunningSystem.getGlobalTaskRunner().addAsapTask(new MethodRunningTask(target, "work"));
		assertTrue(target.ran.await(5, TimeUnit.SECONDS));
	}
}
