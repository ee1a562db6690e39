/*
 * Follows the same scheme as WeakCollection over a List: elements are stored as WeakElements on
 * this list's queue and purged by processQueue. size, isEmpty, contains, add and remove run the
 * purge first. get unwraps the element at an index without purging.
 */
package brisavan.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class WeakList extends AbstractList {
    
    List list;
    ReferenceQueue queue = new ReferenceQueue();
    
    public WeakList(List list) {
        this.list = list;
    }
    
    public Object get(int i) {
        // Since size purges, an index taken before a call to size may shift or fall out of range
        // afterwards.
        return ((WeakElement)list.get(i)).get();
    }
    
    public void processQueue() {
        Reference reference = null;
        do {
            reference = queue.poll();
            if(reference==null) return;
            list.remove(reference);
        } while(reference!=null);
    }
    
    protected WeakElement create(Object o) {
        return new WeakElement(o,queue);
    }

    public int size() {
        processQueue();
        return list.size();
    }

    public boolean isEmpty() {
        processQueue();
        return list.isEmpty();
    }

    public boolean contains(Object o) {
        processQueue();
        return list.contains(create(o));
    }

    public Iterator iterator() {
        return new WeakElementIterator(list.iterator());
    }

    public boolean add(Object o) {
        processQueue();
        return list.add(create(o));   
    }

    public boolean remove(Object o) {
        processQueue();
        // Removal builds a fresh wrapper for o, so it finds a stored entry only if WeakElement
        // equality matches it.
        return list.remove(create(o));
    }

    public void clear() {
        list.clear();
    }

}
