package cn.weldabex.lib.loader.imageloader.cache.disc;

/**
 * Provide the ability of saving and removing files by URL string and getting them
 * by URL string as {@link java.io.File}
 */
public interface DiskCache extends DiscCacheAware {
}
