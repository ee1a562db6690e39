package brisavan.util.pool;

import brisavan.exception.ExceptionHandler;
import brisavan.util.Bag;
import brisavan.util.LinkedListQueue;
import brisavan.util.Queue;

import java.util.Collection;
import java.util.Iterator;

/**
 * Pools objects provided by a PoolableObjectManager, optionally limited to a
 * maximum count and with idle objects reclaimed after a given time.
 */
public class ObjectPool {
    /**
     * Sentinel meaning "nothing can be handed out on this attempt". It is kept apart from null,
     * which getPooledObject passes on to mean that creating an object failed.
     */
    private static final Object EMPTY_RETURN_VALUE = new Object();

    public static final int RECLAIM_NEVER = -1;
    public static final int MAXIMUM_INFINITE = -1;

    /** Used bag instance. */
    Bag used;
    /** Free bag instance. */
    Bag free;
    /** Object lock resource.
     * @invariant != null
     */
    Object lock = new Object();
    /** Object reclamation time. */
    int reclaimationTime = RECLAIM_NEVER;

    /** Maximum number of poolable objects. */
    int maxCount;

    /** Lock queue used to serialize access to the getPooledObject() method. */
    Queue waitQueue = new LinkedListQueue();

    /** Poolable object manager instance. */
    PoolableObjectManager poolableObjectManager;

    /**
     * Creates an ObjectPool with the specified implementation of the
     * PoolableObjectManager. No object reclamation occurs in an ObjectPool created
     * with this constructor.
     * 
     * @param m the custom poolable object provider to instead
     *            use to provide an object.
     */
    public ObjectPool(PoolableObjectManager m) {
        this(m, MAXIMUM_INFINITE, RECLAIM_NEVER);
    }

    /**
     * Creates an object pool with the specified implementation of the
     * PoolableObjectManager and forces that there shall be a max of
     * maxCount objects in the system.
     * 
     * @param m the custom poolable object provider to instead
     *            use to provide an object.
     * @param maxCount the maximum number of poolable objects to exist
     *            in the pool.
     */
    public ObjectPool(PoolableObjectManager m, int maxCount) {
        this(m, maxCount, RECLAIM_NEVER);
    }

    /**
     * Creates an object pool with the specified implementation of the
     * PoolableObjectManager and forces that there shall be a max of
     * maxCount objects in the system as well as the specified time for
     * reclamation time in milliseconds 1/1000 of a second.
     * 
     * @param m Custom implementation of the
     *            {@link PoolableObjectManager}.
     * @param maxCount Maximum number of objects to pool.
     * @param reclamationTime Milliseconds since last used to reclaim.
     */
    public ObjectPool(PoolableObjectManager m, int maxCount, int reclamationTime) {
        poolableObjectManager = m;
        this.maxCount = maxCount;
        this.reclaimationTime = reclamationTime;

        // With no maximum the bags start at 20 slots; with a maximum they start at maxCount.
        int size = 20;
        if (maxCount != MAXIMUM_INFINITE)
            size = maxCount;

        used = new Bag(size);
        free = new Bag(size);
    }

    /**
     * Returns the number of pooled objects. If zero, the object's may need to be
     * created (on getPooledObject).
     */
    public int getPooledObjectCount() {
        synchronized (lock) {
            return free.size() + used.size();
        }
    }

    /**
     * Finds a pooled object for usage. If no pooled object is available and more
     * can be created, the object will created and returned. If no more can be
     * created, this method blocks until an object becomes available.
     * 
     * @return the pooled object or null if creating a new object failed or the
     *         waiting thread was interrupted.
     */
    public Object getPooledObject() {
        // A fresh token per call gives each waiter its own identity in the queue. Only the thread
        // whose token is at the head may take an object, so waiters are served first come, first
        // served.
        Object myRequest = new Object();
        synchronized (waitQueue) {
            waitQueue.enqueue(myRequest);
        }

        while (true) {
            synchronized (waitQueue) {
                if (waitQueue.peek() == myRequest) {
                    // Locks are always taken as waitQueue, then lock; taking them in the other
                    // order anywhere could deadlock.
                    Object o = getPooledObjectPrivate();
                    // A null result from a failed creation also leaves the queue, so the next
                    // waiter is not stuck behind it.
                    if (o != EMPTY_RETURN_VALUE) {
                        waitQueue.dequeue();
                        return o;
                    }
                }
            }

            // Nothing notifies waiters when an object comes back, so they poll once per
            // millisecond instead.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // cancelled: leave the queue, keep the interrupt for the caller and return no object
                synchronized (waitQueue) {
                    waitQueue.remove(myRequest);
                }
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /**
     * Returns the object, null if creating one threw, or EMPTY_RETURN_VALUE when nothing can be
     * handed out now. An unusable free object is disposed and the sentinel is returned, so a later
     * poll may create a replacement.
     */
    private Object getPooledObjectPrivate() {
        Bag usedBag = used;
        Bag freeBag = free;

        Object o;

        synchronized (lock) {
            if (freeBag.size() > 0) {
                // The free object at index 0 is always tried first.
                PooledObject po = (PooledObject) freeBag.remove(0);
                o = po.getObject();
                try {
                    if (poolableObjectManager.isPoolableObjectUsable(po.getObject())) {
                        usedBag.add(po);

                        return o;
                    } else {
                        poolableObjectManager.disposeOfPoolableObject(o);
                    }
                } catch (Exception e) {
                    ExceptionHandler.exceptionThrown(this, e);
                }
            } else if (canCreateMorePoolableObjects()) {
                // The limit check above took lock again on this thread, which a Java monitor
                // allows.
                try {
                    o = poolableObjectManager.createPoolableObject();
                    PooledObject po = new PooledObject(o);
                    used.add(po);
                    return po.getObject();
                } catch (Exception e) {
                    ExceptionHandler.exceptionThrown(this, e);
                    return null;
                }
            }
        }

        return EMPTY_RETURN_VALUE;
    }

    /**
     * Returns the specified object to the object pool.
     * 
     * @return true if object was actually pooled, else false.
     */
    public boolean poolObject(Object o) {
        synchronized (lock) {
            // The caller passes the raw object, not its wrapper; the match relies on
            // PooledObject.equals treating a wrapper as equal to the exact instance it holds. An
            // object not taken from this pool, or already returned, gives false.
            int index = used.indexOf(o);
            if (index == -1) {
                return false;
            } else {
                PooledObject po = (PooledObject) used.get(index);
                // The idle clock for reclamation starts here. Objects reach the free bag only
                // through this method, so every free object has a real timestamp.
                po.setLastTimeUsed(System.currentTimeMillis());
                free.add(po);
                used.remove(index);
                return true;
            }
        }
    }

    /**
     * Determines whether or not there is a maximum number of poolable objects.
     * This shall be based on whether dynamic allocation of objects means easily
     * growable until the JVM explodes or if there is a max.
     */
    public boolean canCreateMorePoolableObjects() {
        // Do this so no Bag ops are necessary if no max.
        if (maxCount == MAXIMUM_INFINITE)
            return true;

        // Free and used objects count together: with maxCount 3, two free objects plus one used
        // one means no new object is created.
        synchronized (lock) {
            return getPooledObjectCount() < maxCount;
        }
    }

    void reclaimObjects() {
        if (reclaimationTime == RECLAIM_NEVER)
            return;

        Bag freeBag = free;
        synchronized (lock) {
            int size = freeBag.size();
            // After a removal, c and size step back, so the element that moved into slot c is also
            // checked and the bound follows the smaller bag.
            for (int c = 0; c < size; c++) {
                PooledObject po = (PooledObject) freeBag.get(c);
                if (po.shouldReclaim()) {
                    try {
                        poolableObjectManager.disposeOfPoolableObject(po.getObject());
                    } catch (Exception e) {
                        ExceptionHandler.exceptionThrown(this, e);
                    }
                    // The object leaves the pool even if its disposal threw.
                    freeBag.remove(c);
                    c--;
                    size--;
                }
            }
        }
    }

    // Disposes of both free and used objects.
    public void dispose() {
        // The pool is unregistered first so the cleaner thread stops reclaiming from it.
        ObjectPoolSystem.removeObjectPool(this);
        synchronized (lock) {
            // Collect all Collections that hold objects to dispose.
            for (int i = 0; i < 2; i++) {
                Collection pool = (i == 0) ? free : used;
                Iterator iterator = pool.iterator();
                while (iterator.hasNext()) {
                    try {
                        poolableObjectManager.disposeOfPoolableObject(((PooledObject) iterator.next()).getObject());
                        // An object whose disposal throws skips this removal and stays in its bag.
                        iterator.remove();
                    } catch (Exception e) {
                        ExceptionHandler.exceptionThrown(this, e);
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() {
        this.dispose();
    }

    private class PooledObject {
        long lastTimeUsed = 0;
        Object object;

        public PooledObject(Object o) {
            this.object = o;
        }

        public Object getObject() {
            return object;
        }

        public long getLastTimeUsed() {
            return lastTimeUsed;
        }

        public void setLastTimeUsed(long t) {
            this.lastTimeUsed = t;
        }

        /**
         * The comparison is strictly greater than. With a reclamation time of 5000 and a return at
         * 1000 ms, the object is due only after 6000 ms.
         */
        public boolean shouldReclaim() {
            if (reclaimationTime == RECLAIM_NEVER)
                return false;

            // If the difference since now and last time used exceeds the
            // allotted reclaim time, return true.
            if (System.currentTimeMillis() - lastTimeUsed > reclaimationTime)
                return true;

            return false;
        }

        @Override
        public boolean equals(Object o) {
            // Another PooledObject must match both the timestamp and the wrapped instance. Any
            // other argument matches only the identical wrapped instance.
            if (o instanceof ObjectPool.PooledObject) {
                ObjectPool.PooledObject po = (ObjectPool.PooledObject) o;
                if (po.lastTimeUsed != this.lastTimeUsed) {
                    return false;
                }
                if (po.object != this.object) {
                    return false;
                }

                return true;
            } else if (o == this.object) {
                return true;
            }

            return false;
        }
    }
}
