/*
 * Wraps another collection, storing each added object in a WeakElement registered with this
 * collection's reference queue. processQueue drains that queue and removes each polled reference
 * from the wrapped collection. add, remove and contains run it first; size, isEmpty, iterator and
 * clear do not, so size can still count elements waiting to be purged.
 */
package brisavan.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public class WeakCollection extends AbstractCollection {
    
    Collection collection;
    ReferenceQueue queue = new ReferenceQueue();
    
    public WeakCollection(Collection collection) {
        this.collection = collection;
    }
    
    public void processQueue() {
        Reference reference = null;
        do {
            reference = queue.poll();
            if(reference==null) return;
            collection.remove(reference);
        } while(reference!=null);
    }
    
    protected WeakElement create(Object o) {
        return new WeakElement(o,queue);
    }

    public int size() {
        return collection.size();
    }

    public boolean isEmpty() {
        return collection.isEmpty();
    }

    public boolean contains(Object o) {
        processQueue();
        // Builds a fresh wrapper for o, so whether it matches a stored one depends on how
        // WeakElement compares.
        return collection.contains(create(o));
    }

    public Iterator iterator() {
        return new WeakElementIterator(collection.iterator());
    }

    public boolean add(Object o) {
        processQueue();
        return collection.add(create(o));   
    }

    public boolean remove(Object o) {
        processQueue();
        return collection.remove(create(o));
    }

    public void clear() {
        // Leaves the queue as is; references polled later are simply not found by remove.
        collection.clear();
    }

}
