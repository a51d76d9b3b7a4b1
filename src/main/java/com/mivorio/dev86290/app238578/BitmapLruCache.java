/*
 * Acts as a process-wide Volley image cache, holding bitmaps in an LRU cache measured in kilobytes
 * and shrinking very large bitmaps before they are stored.
 */
package com.mivorio.dev86290.app238578;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	private static BitmapLruCache instance = null;
	private static int MAX_BITMAP_WIDTH = 1024;
	private static int MAX_BITMAP_HEIGHT = 1024;
	
	public static BitmapLruCache getInstance() {
		// The unlocked first read skips locking once the instance exists; the second check inside
		// the lock keeps two threads from each creating one.
		if(instance != null)
			return instance;
		
		synchronized(BitmapLruCache.class) {
			if(instance == null) {
				instance = new BitmapLruCache();
			}
		}
		
		return instance;
	}
	
	private BitmapLruCache() {
		// maxMemory is in bytes, so dividing by 1024 gives kilobytes: a 64 MB heap gives 65536 / 4
		// = 16384 KB.
		this((int)(Runtime.getRuntime().maxMemory() / 1024) / 4);
	}
	
	private BitmapLruCache(int maxSize) {
		super(maxSize); // Use 1/4th of the available memory for this memory cache.
	}
	
	@Override
	public final Bitmap getBitmap(String key) {
		return get(key);
	}
	
	@Override
	public final void putBitmap(String key, Bitmap bitmap) {
		Bitmap resizedBitmap = scaleIfNecessary(bitmap);
		if(resizedBitmap != null) {
			resizedBitmap = scaleIfNecessary(resizedBitmap);
			put(key, resizedBitmap);
		}
	}

	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		// Gives the size in kilobytes, the same unit as maxSize.
		return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
	}
	
	public static Bitmap scaleIfNecessary(Bitmap bitmap) {
		if(bitmap == null)
			return null;
		
		Bitmap result = bitmap;
		
		// Only bitmaps reaching 2048 in either dimension are scaled, always to 1024 by 1024, so
		// the aspect ratio is not kept; smaller ones pass through unchanged.
		if(bitmap.getHeight() >= (MAX_BITMAP_HEIGHT * 2) || bitmap.getWidth() >= (MAX_BITMAP_WIDTH * 2)) {
			Bitmap sized = Bitmap.createScaledBitmap(bitmap, MAX_BITMAP_WIDTH, MAX_BITMAP_HEIGHT, true);
			
			if(sized != null) {
				result = sized;
			}
		}
		
		return result;
	}
}
