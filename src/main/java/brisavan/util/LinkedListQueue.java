/*
 * Uses LinkedList as a FIFO queue: enqueue appends at the tail, and dequeue and peek use the head,
 * throwing NoSuchElementException when empty.
 */
package brisavan.util;

import java.util.LinkedList;

public class LinkedListQueue extends LinkedList implements Queue {

	public boolean enqueue(Object o) {
		return this.add(o);
	}

	public Object dequeue() {
		return this.removeFirst();
	}

	public Object peek() {
		return super.getFirst();
	}

}
