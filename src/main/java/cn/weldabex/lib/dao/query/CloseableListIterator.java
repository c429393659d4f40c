package cn.weldabex.lib.dao.query;

import java.io.Closeable;
import java.util.ListIterator;

/**
 * A list iterator that can be closed.
 */
public interface CloseableListIterator<T> extends Closeable, ListIterator<T> {
    
}
