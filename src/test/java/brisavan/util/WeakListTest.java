/*
 * Checks that WeakList adds, finds, iterates, removes and indexes elements by identity, without
 * ever calling equals or hashCode on them.
 */
package brisavan.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.Test;

public class WeakListTest {

	// like a not yet connected connection proxy: any call of equals or hashCode is an error
	static class Touchy {
		public boolean equals(Object o) {
			throw new AssertionError("equals called");
		}

		public int hashCode() {
			throw new AssertionError("hashCode called");
		}
	}

	@Test
	public void addContainsRemoveByIdentityWithoutCallingEquals() {
		// Backed by a plain ArrayList.
		WeakList list = new WeakList(new ArrayList());
		Touchy a = new Touchy();
		Touchy b = new Touchy();
		list.add(a);
		list.add(b);
		assertTrue(list.contains(a));
		// A new Touchy is a different object, so it must not be found.
		assertFalse(list.contains(new Touchy()));
		Iterator i = list.iterator();
		assertSame(a, i.next());
		assertSame(b, i.next());
		assertTrue(list.remove(a));
		assertFalse(list.contains(a));
		assertEquals(1, list.size());
		// Once a is removed, b moves to index 0.
		assertSame(b, list.get(0));
	}
}
