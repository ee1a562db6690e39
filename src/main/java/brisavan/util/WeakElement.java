package brisavan.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weakly referenced element of a WeakList or WeakCollection. Two elements are
 * equal when they refer to the same object; the referent's own equals and
 * hashCode are never called.
 */
public class WeakElement extends WeakReference {

    int hashCode;

    public WeakElement(Object referent, ReferenceQueue q) {
        super(referent, q);
        // The hash is fixed at construction, so it stays the same after the referent is collected
        // and the element can still be found in a hash set.
        this.hashCode = System.identityHashCode(referent);
    }

    public int hashCode() {
        return hashCode;
    }

    public boolean equals(Object o) {
        if(o==this) return true;
        Object referent = get();
        if(o instanceof WeakElement) o = ((WeakElement)o).get();
        // Once the referent is cleared, the element equals only itself.
        return referent!=null && referent==o;
    }

}
