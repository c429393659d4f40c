package cn.weldabex.lib.dao.identityscope;

/**
 * A cache for entities (Java objects) based on some kind of key.
 */
public interface IdentityScope<K, T> {
    public T get(K key);
    
    public void put(K key, T entity);
    
    public void remove(K key);
    
    public void remove(Iterable<K> key);
    
    public void clear();
    
    public void lock();
    
    public void unlock();
    
    /**
     * Does no locking itself. lock and unlock let a caller group several NoLock calls.
     */
    public T getNoLock(K key);
    
    public void putNoLock(K key, T entity);
    
    public boolean detach(K key, T entity);
    
    public void reserveRoom(int count);
}
