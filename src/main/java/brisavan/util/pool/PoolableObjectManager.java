package brisavan.util.pool;

/**
 * Creates, checks and disposes of the objects an ObjectPool holds.
 */
public interface PoolableObjectManager {

    /**
     * All three methods may throw any checked exception, which callers must handle.
     */
    public Object createPoolableObject() throws Exception;

    public void disposeOfPoolableObject(Object o) throws Exception;

    public boolean isPoolableObjectUsable(Object o) throws Exception;

}
