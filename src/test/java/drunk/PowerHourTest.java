package drunk;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs PowerHour.main on a daemon thread with System.out captured, and waits until it prints
 * "minute 1".
 */
public class PowerHourTest {

	/** After its ten seconds' grace the side program counts the first minute. */
	@Test(timeout = 30000)
	public void countsTheMinutes() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush, so each line printed on the other thread reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PowerHour.main(new String[0]);
					} catch (Exception e) {
					}
				}
			});
			// Daemon, so the program, still running when the test ends, does not keep the JVM
			// alive.
			t.setDaemon(true);
			t.start();
			while (!printed.toString().contains("minute 1")) {
				Thread.sleep(200);
			}
			// The program is still running after its first minute has been printed.
			assertTrue(t.isAlive());
		} finally {
			System.setOut(out);
		}
	}
}
