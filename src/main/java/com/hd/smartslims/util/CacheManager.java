/*
 * A process-wide singleton wrapping an LruCache whose limit and entry sizes are both in kilobytes.
 * When adding a bitmap pushes the total past the limit, the least recently used entries are
 * evicted.
 */
package com.hd.smartslims.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * One in-memory cache of bitmaps by key, an eighth of the heap in size.
 */
public class CacheManager {

	private static CacheManager sInstance;

	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// This must use the same unit as the limit. A 100 x 100 ARGB_8888 bitmap has 400-byte
			// rows, 40000 bytes in all, and counts as 39.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	public static synchronized CacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheManager();
		}
		return sInstance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}
}
