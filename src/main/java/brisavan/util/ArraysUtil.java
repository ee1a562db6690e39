/*
 * Linear searches telling whether an int or a short array holds a value. Each one scans from the
 * start and returns at the first match.
 */
package brisavan.util;

public final class ArraysUtil {

    private ArraysUtil() {
    }

    public static boolean contains(int[] values, int value) {
        for(int i=0; i<values.length; i++) {
            if(values[i]==value) return true;
        }
        return false;
    }

    public static boolean contains(short[] values, short value) {
        for(int i=0; i<values.length; i++) {
            if(values[i]==value) return true;
        }
        return false;
    }

}
