package brisavan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ReflectionTest {

	/** An interface counts when it comes through a subinterface; an interface may itself be asked about. */
	@Test
	public void findsInterfacesThroughSubinterfaces() {
		// CopyOnWriteArrayList reaches Collection only through List.
		assertTrue(Reflection.doesClassImplementInterface(CopyOnWriteArrayList.class, Collection.class));
		// Asked about an interface, the answer is false when it does not extend the other.
		assertFalse(Reflection.doesClassImplementInterface(List.class, Runnable.class));
	}
}
