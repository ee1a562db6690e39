/*
 * Tests how Dispatcher calls a named listener method on its listeners. An exception thrown by a
 * listener must reach the caller of fireEvent as the cause of a RuntimeException. The method must
 * be found by name when the argument is a subclass of the parameter type, and also when it is
 * null.
 */
package brisavan.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DispatcherTest {

	/** fireEvent hands a listener's exception on to its caller. */
	@Test
	public void fireEventPassesOnAListenersException() {
		Dispatcher dispatcher = new Dispatcher(PropertyChangeListener.class);
		// Held in a final variable so the catch can check the cause by identity.
		final IllegalStateException thrown = new IllegalStateException("listener failed");
		dispatcher.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				throw thrown;
			}
		});
		try {
			dispatcher.fireEvent("propertyChange", new PropertyChangeEvent(this, "p", null, null));
			// fail throws an AssertionError, which is not a RuntimeException, so the catch below
			// does not swallow it.
			fail("the listener's exception was dropped");
		} catch (RuntimeException e) {
			// Only the cause is checked; the wrapper just has to be some RuntimeException.
			assertEquals(thrown, e.getCause());
		}
	}

	/** fireEvent finds the method for an argument of a subclass of its parameter type, and for a null argument. */
	@Test
	public void fireEventTakesASubclassOrANullArgument() {
		Dispatcher dispatcher = new Dispatcher(PropertyChangeListener.class);
		final List received = new ArrayList();
		dispatcher.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				received.add(e);
			}
		});
		// IndexedPropertyChangeEvent is a subclass of the declared PropertyChangeEvent parameter.
		PropertyChangeEvent indexed = new IndexedPropertyChangeEvent(this, "p", null, null, 0);
		dispatcher.fireEvent("propertyChange", indexed);
		dispatcher.fireEvent("propertyChange", (Object) null);
		// Both calls reached the listener in order, the null one included.
		assertEquals(Arrays.asList(indexed, null), received);
	}
}
