/*
 * Sums an int array; an empty array gives 0, and overflow wraps, so {Integer.MAX_VALUE, 1} gives
 * Integer.MIN_VALUE.
 */
package brisavan.util;

public class MathUtil {
    
    public static final int sum(int[] values) {
        int sum = 0;
        int size = values.length;
        for(int i=0; i<size; i++) {
            sum += values[i];
        }
        return sum;
    }

}
