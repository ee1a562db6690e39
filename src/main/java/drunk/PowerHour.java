/*
 * After ten seconds, prints a running minute count and beeps every sixty seconds until the process
 * is stopped.
 */
package drunk;

import java.awt.Toolkit;

public class PowerHour {

	public static void main(String[] args) throws Exception {
		Thread.sleep(1000*10);
		int i=0;
		while(true) {
			System.out.println("minute " + ++i);
			Toolkit.getDefaultToolkit().beep();
			Thread.sleep(1000*60);
		}
	}
}
