package com.mivorio.dev86290.app238578;

import android.graphics.drawable.Drawable;

/**
 * Delivers a cached drawable to a request's callback.
 */
final class CachedDrawableDelivery implements Runnable {

	/**
	 * Reference to the icon load task.
	 */
	final IconLoadTask task;
	
	/**
	 * Reference to the icon request. 
	 */
	final IconRequest request;
	
	CachedDrawableDelivery(final IconLoadTask task, final IconRequest item) {
		this.task = task;
		this.request = item;
	}
	
	/**
	 * Callback to the creation thread.
	 */
	@Override
	public void run() {
		final IconRequest item = this.request;
		if(item.callback != null) {
			// Reads the cache again at delivery. If the entry or context has gone since the check,
			// the callback is not called.
			final Drawable cachedDrawable = this.task.loader.iconCache.getDrawable(item.iconId);
			if(cachedDrawable != null) {
				item.callback.onDrawableLoaded(cachedDrawable);
			}
		}
	}

}
