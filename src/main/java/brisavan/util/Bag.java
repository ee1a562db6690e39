/*
 * Holds an unordered group of objects, duplicates and nulls allowed, in a growable array whose
 * first size slots are filled. Adds append at the end, and removals move the last element into the
 * freed slot, so positions change on any removal. Each add, removal and clear bumps modCount. The
 * inner iterator compares it with its own copy to fail fast on changes not made through it.
 */
package brisavan.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Bag implements Collection {

    Object[] data;
    int size;
    int modCount;

    public Bag() {
       this(16);
    }

    public Bag(int initialCapacity) {
        this.data = new Object[initialCapacity];
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return (size == 0) ? true : false;
    }

    public boolean contains(Object o) {
        return (indexOf(o) >= 0) ? true : false;
    }

    public Iterator iterator() {
        return new MyIterator();
    }

    public Object[] toArray() {
        Object[] temp = new Object[size];
        System.arraycopy(data,0,temp,0,size);
        return temp;
    }

    public Object[] toArray(Object[] a) {
        // A smaller array is replaced by a new one of the same component type, sized exactly to
        // size, before the elements are copied.
        if (a.length < size) a = (Object[])Array.newInstance(a.getClass().getComponentType(), size);
        System.arraycopy(data,0,a,0,size);
        return a;
    }

    public boolean add(Object o) {
        Object[] elements = data;
        int count = size;
        if (elements.length == count) {
            // Grows to 2n+1, so a full 16-slot array becomes 33, and a bag built with capacity 0
            // grows to 1.
            Object[] temp = new Object[2 * count + 1];
            System.arraycopy(elements,0,temp,0,count);
            this.data = elements = temp;
        }
        elements[size++] = o;
        modCount++;
        return true;
    }

    public boolean remove(Object o) {
        int index = indexOf(o);
        if(index==-1) return false;
        removePrivate(index);
        return true;
    }

    // Moves the last element into the freed slot, so order is not preserved
    private void removePrivate(int index) {
        Object[] elements = data;
        elements[index] = elements[--size];
        elements[size] = null;
        modCount++;
    }

    /**
     * Matches by equals, with null matching only null, and returns the first such index in array
     * order, or -1.
     */
    public int indexOf(Object o) {
        Object[] elements = data;
        int length = size;
        for (int i=0; i < length; i++) {
            Object t = elements[i];
            if(t==null) {
               if(o == null) return i;
            } else if (t.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsAll(Collection c) {
        Iterator i = c.iterator();
        while(i.hasNext()) {
            if(!contains(i.next())) return false;
        }
        return true;
    }

    public boolean addAll(Collection c) {
       Iterator i = c.iterator();
        boolean changed = false;
        while(i.hasNext()) {
            add(i.next());
            changed = true;
        }
        // True whenever c was non-empty, since add never refuses an element.
        return changed;
    }

    public boolean removeAll(Collection c) {
        // True only if each element of c was found and removed; elements after a miss are still
        // removed.
        boolean removedAll = true;
        Iterator i = c.iterator();
        while(i.hasNext()) {
            if(!remove(i.next())) removedAll = false;
        }
        return removedAll;
    }

    // Not implemented: the bag is left unchanged
    public boolean retainAll(Collection c) {
        return false;
    }

    public Object get(int index) {
        return data[index];
    }

    public Object remove(int i) {
        Object o = data[i];
        removePrivate(i);
        return o;
    }

    public void clear() {
        Object[] elements = data;
        int count = size;
        for (int i=0; i < count; i++) {
            elements[i] = null;
        }
        modCount++;
        size = 0;
    }

    class MyIterator implements Iterator {

        int index;
        int modCount;
        boolean canRemove;

        MyIterator() {
            this.index = 0;
            this.modCount = Bag.this.modCount;
            this.canRemove = false;
        }

        public boolean hasNext() {
            checkForConcurrentModification();
            return (index < size) ? true : false;
        }

        public Object next() {
            checkForConcurrentModification();
            if(hasNext()) {
                canRemove = true;
                return get(index++);
            }
            throw new NoSuchElementException("You've iterated to far");
        }

        public void remove() {
            checkForConcurrentModification();
            if(canRemove) {
                // Stepping back makes index point at the element just returned. removePrivate then
                // moves the last element into that slot, so that element comes next. For example,
                // with [a,b,c], next gives a, and remove leaves [c,b] with index 0, so next gives
                // c and then b.
                Bag.this.remove(--index);
                canRemove = false;
                // Resyncing lets the iterator continue after its own removal, while changes made
                // elsewhere still throw.
                this.modCount = Bag.this.modCount;
            } else {
                throw new IllegalStateException("Current state does not allow element removal");
            }
        }

        private void checkForConcurrentModification() {
            if(Bag.this.modCount != modCount) {
                throw new ConcurrentModificationException("Bag concurrently modified");
            }
        }

    }

}
