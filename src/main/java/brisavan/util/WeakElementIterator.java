/*
 * Adapts an iterator over WeakElements so that next hands out each element's referent, which is
 * null once it has been collected; hasNext and remove pass straight through.
 */
package brisavan.util;

import java.util.Iterator;

/**
 * Iterates over WeakElements, handing out their referents.
 */
public class WeakElementIterator implements Iterator {

    Iterator iterator;

    public WeakElementIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return ((WeakElement)iterator.next()).get();
    }

    public void remove() {
        iterator.remove();
    }

}
