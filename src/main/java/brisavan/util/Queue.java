package brisavan.util;

import java.util.Collection;

/**
 * A first in, first out collection.
 */
public interface Queue extends Collection {

	// Adds the object at the tail of the queue.
	public boolean enqueue(Object o);

	// Removes and returns the object at the head of the queue.
	public Object dequeue();

	// Returns the object at the head of the queue without removing it.
	public Object peek();

}
