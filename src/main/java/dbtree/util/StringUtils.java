/*
 * Formats a millisecond duration as readable text, peeling off whole days, hours and minutes in
 * turn and showing what is left as seconds with two decimals. For example, 1123581321 gives 13d 6m
 * 21.32s.
 */
package dbtree.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringUtils {
	
	private static final long MILLISECOND = 1;
	private static final long SECOND = 1000;
	private static final long MINUTE = 1000 * 60;
	private static final long HOUR = 1000 * 60 * 60;
	private static final long DAY = 1000 * 60 * 60 * 24;
	
	/**
	 * Formats the time as days, hours and minutes, followed by the
	 * remaining seconds as a decimal number.
	 */
	public static String getFriendlyTime(long millis, boolean exact) {
		// Zero returns early because every unit would otherwise be skipped and the result would be
		// empty.
		if (millis == 0) {
			return "0.00s";
		} // End if
		
		StringBuilder s = new StringBuilder();
		// Order matters: each call returns the remainder, so each smaller unit only sees what the
		// larger ones left.
		millis = buildString(s,millis,"d",DAY);
		millis = buildString(s,millis,"h",HOUR);
		millis = buildString(s,millis,"m",MINUTE);
		
		// A zero remainder omits the seconds, so 60000 gives 1m rather than 1m 0.00s; the final
		// trim removes the space left after a unit.
		if (millis > 0) {
			double seconds = ((double)millis)/1000d;
			// Rounds to two decimals, so 999 shows as 1.00s.
			NumberFormat nf = new DecimalFormat("#0.00");
			s.append(nf.format(seconds)).append("s");
		}
		
		return s.toString().trim();
	} // End getFriendlyTime

	private static long buildString(StringBuilder s, long millis, String name, long unit)
	{
		// Units that come to zero are not printed, so 3600000 gives 1h rather than 0d 1h.
		long i = millis/unit;
		if (i > 0) {
			s.append(i).append(name).append(" ");
			return millis%unit;
		}
		return millis;
	} // End buildString
	
	public static void main(String[] args) {
		System.out.println(getFriendlyTime(0,false));
		System.out.println(getFriendlyTime(1,true));
		System.out.println(getFriendlyTime(999,false));
		System.out.println(getFriendlyTime(1001,true));
		System.out.println(getFriendlyTime(1001,false));
		System.out.println(getFriendlyTime(112358,true));
		System.out.println(getFriendlyTime(11235813,false));
		System.out.println(getFriendlyTime(1123581321,false));
	} // End main
	
} // End StringUtils
