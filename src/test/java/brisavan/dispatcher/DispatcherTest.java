package brisavan.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.junit.Test;

public class DispatcherTest {

	/** fireEvent hands a listener's exception on to its caller. */
	@Test
	public void fireEventPassesOnAListenersException() {
		Dispatcher dispatcher = new Dispatcher(PropertyChangeListener.class);
		final IllegalStateException thrown = new IllegalStateException("listener failed");
		dispatcher.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				throw thrown;
			}
		});
		try {
			dispatcher.fireEvent("propertyChange", new PropertyChangeEvent(this, "p", null, null));
			fail("the listener's exception was dropped");
		} catch (RuntimeException e) {
			assertEquals(thrown, e.getCause());
		}
	}
}
