package dbtree.sort;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Compares table rows by the value in one column.
 */
public class TableComparator implements Comparator{

	public static final int ORDER_DESCENDING = -1;
	public static final int ORDER_ASCENDING = 1;
	
	int columnIndex = 0;
	Comparator comparator = null;
	int order = 0;
	
	public TableComparator(int columnIndex) {
		// Defaults to comparing the column values as text.
		this(columnIndex, new StringComparator());
	} // End TableComparator

	public TableComparator(int columnIndex, Comparator comparator) {
		this(columnIndex, comparator, ORDER_ASCENDING);
	} // End TableComparator
	
	public TableComparator(int columnIndex, Comparator comparator, int order) {
		this.columnIndex = columnIndex;
		this.comparator = comparator;
		this.order = order;
	} // End TableComparator
	
    public int compare(Object o1, Object o2) {
		Object[] o1Array = (Object[])o1;
		Object[] o2Array = (Object[])o2;
		// Rows are Object arrays. An order of -1 flips the sign of the column comparator's result.
		return order * comparator.compare(o1Array[columnIndex], o2Array[columnIndex]);
	} // End compare
	
	public void sortData(Object[][] data) {
		// Sorts in place. Arrays.sort on objects is stable, so equal rows keep their order.
		Arrays.sort(data, this);
	} // End sortData
	
} // End TableComparator
