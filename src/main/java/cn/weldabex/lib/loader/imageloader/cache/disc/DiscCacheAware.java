/*
 * Declares disk cache operations keyed by image URI: save a bitmap or stream, look up or remove
 * the cached file, and clear or close the cache.
 */
package cn.weldabex.lib.loader.imageloader.cache.disc;

import android.graphics.Bitmap;

import cn.weldabex.lib.loader.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract disk cache
 */
@Deprecated
public interface DiscCacheAware {

	void clear();

	void close();

	File get(String imageUri);

	File getDirectory();

	boolean remove(String imageUri);

	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	boolean save(String imageUri, InputStream imageStream,
			IoUtils.CopyListener listener) throws IOException;
	
}
