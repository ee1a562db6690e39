/*
 * Beeps after five seconds, then beeps again after a three-minute split.
 */
package quatalix;

import java.awt.Toolkit;

public class Timer{
	
	

	
	public static void main(String args[]) throws Exception{
		
		int split = 3;//minutes
		Thread.sleep(5000);
		Toolkit.getDefaultToolkit().beep();
		// Converts minutes to milliseconds: 3 * 60000 = 180000 ms.
		Thread.sleep(split*60000);
		Toolkit.getDefaultToolkit().beep();
	}
}
