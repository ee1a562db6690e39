/*
 * Keeps a shared registry of object pools and one background thread that reclaims their idle
 * objects. addObjectPool registers a pool and starts the cleaner thread when none is running. The
 * cleaner wakes every 100 ms and, holding the registry's monitor, calls reclaimObjects on each
 * pool. It ends itself once the registry is empty.
 */
package brisavan.util.pool;

import brisavan.util.Bag;
import brisavan.util.WeakCollection;

import java.util.Iterator;

/**
 * The ObjectPoolSystem will organize the system poolable object pools.
 */
final class ObjectPoolSystem {
    /** Holds all ObjectPool instances. */
    static WeakCollection objectPools = new WeakCollection(new Bag());

    static ObjectPoolCleaner cleaner = new ObjectPoolCleaner();
    static Thread cleanerThread = null;

    public static boolean removeObjectPool(ObjectPool pool) {
        synchronized (objectPools) {
            return objectPools.remove(pool);
        }
    }

    public static void addObjectPool(ObjectPool pool) {
        synchronized (objectPools) {
            objectPools.add(pool);

            startPoolCleanerThreadIfNeccessary();
        }
    }

    private static void startPoolCleanerThreadIfNeccessary() {
        // This runs under the objectPools monitor, the same one the cleaner holds while it sets
        // cleanerThread to null before exiting. A pool added just as the cleaner stops therefore
        // still gets a new thread.
        if (cleanerThread == null || !cleanerThread.isAlive()) {
            cleanerThread = new Thread(cleaner);
            cleanerThread.start();
        }
    }

    /**
     * Polls all registered pools and reclaims their idle objects; stops once no
     * pools remain.
     */
    public static class ObjectPoolCleaner implements Runnable {
        public void run() {
            while (true) {
                synchronized(objectPools) {
                    objectPools.processQueue();

                    // If dead. (all objects have no strong references).
                    int size = objectPools.size();
                    if (size <= 0) {
                        cleanerThread = null;
                        break;
                    }

                    for (Iterator iterator = objectPools.iterator(); iterator.hasNext();) {
                        ( (ObjectPool)iterator.next() ).reclaimObjects();
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            System.out.println("ObjectPool cleaning thread is now dying.");
        }
    }
}
