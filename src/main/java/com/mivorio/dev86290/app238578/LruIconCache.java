/*
 * Implements IconCache on a Picasso LruCache of bitmaps keyed by the icon id's decimal string;
 * drawables become bitmaps on store and are wrapped in new BitmapDrawables on read, using
 * resources from a weakly held context.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {

	private final LruCache lruCache;
	private WeakReference contextRef = null;
	
	public LruIconCache(final Context context) {
		this.lruCache = new LruCache(context);
		this.contextRef = new WeakReference(context);
	}

	@Override
	public Drawable getDrawable(int iconId) {
		final Bitmap bitmap = this.lruCache.get(Integer.toString(iconId));
		Resources resources = null;
		if(this.contextRef != null) {
			final Context context = (Context)this.contextRef.get();
			if(context != null) {
				resources = context.getResources();
			}
		}

		// Returns null when the bitmap is missing or the context has been collected, so a cached
		// icon can read as absent.
		return bitmap != null && resources != null ? new BitmapDrawable(resources, bitmap) : null;
	}

	@Override
	public void putDrawable(final int iconId, final Drawable drawable) {
		Bitmap bitmap = null;
		if(drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		} else {
			// Non-bitmap drawables are rendered into an ARGB_8888 bitmap at their intrinsic size;
			// a zero or negative size, such as -1, becomes 1 pixel.
			int width = drawable.getIntrinsicWidth();
			if(width <= 0) width = 1;
			int height = drawable.getIntrinsicHeight();
			if(height <= 0) height = 1;
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		
		if(bitmap != null) {
			this.lruCache.set(Integer.toString(iconId), bitmap);
		}
	}

	@Override
	public boolean containsDrawable(int iconId) {
		return this.lruCache.get(Integer.toString(iconId)) != null;
	}

}
