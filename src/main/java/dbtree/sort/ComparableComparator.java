/*
 * Orders objects by their natural ordering, placing null before any non-null value and treating
 * two nulls as equal. Non-null values must be Comparable with each other.
 */
package dbtree.sort;

import java.util.Comparator;

public class ComparableComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        boolean nullO1 = (o1 == null),
                nullO2 = (o2 == null);
        
        if (nullO1 && nullO2) return 0;
        if (nullO1) return -1;
        if (nullO2) return  1;
        
        return ((Comparable)o1).compareTo(o2);
    } // End compare
	
} // End ComparableComparator
