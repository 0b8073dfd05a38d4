/*
 * Shared in-memory bitmap cache keyed by URL; all instances use one static LruCache, so the budget
 * is global.
 */
package net.ralritix.car.net.imgload;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存,所有实例共用一份
 */
public class MemoryCache {

	/**
	 * Budget is 4 MiB counted in bytes via sizeOf: a 100x100 ARGB_8888 bitmap costs 40000, and
	 * least recently used entries are dropped when the total goes over.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
