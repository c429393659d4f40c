package cn.weldabex.lib.loader.imageloader.utils;

/**
 * Utilities for streams.
 */
public final class IoUtils {
    /** Listens to the progress of a stream copy. */
    public interface CopyListener {
    }
}
