package brisavan.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class BagTest {

	/** toArray with an array too small for the bag returns a new one of the same type. */
	@Test
	public void toArrayAllocatesWhenTheArrayIsTooSmall() {
		Bag bag = new Bag();
		bag.add("a");
		bag.add("b");
		// An empty String array cannot hold two items, so a new one is made, still a String[] for
		// the cast.
		assertArrayEquals(new String[] { "a", "b" }, (String[])bag.toArray(new String[0]));
	}
}
