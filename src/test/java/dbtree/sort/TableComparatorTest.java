package dbtree.sort;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Sorts rows in place by column 0: ascending with just a column index, descending when given a
 * StringComparator and ORDER_DESCENDING.
 */
public class TableComparatorTest {

	@Test
	public void sortsAscendingByDefaultAndDescendingWhenAsked() {
		Object[][] rows = {{"b", 2}, {"c", 3}, {"a", 1}};
		new TableComparator(0).sortData(rows);
		assertEquals("a", rows[0][0]);
		assertEquals("c", rows[2][0]);
		new TableComparator(0, new StringComparator(), TableComparator.ORDER_DESCENDING).sortData(rows);
		assertEquals("c", rows[0][0]);
		assertEquals("a", rows[2][0]);
	}
}
