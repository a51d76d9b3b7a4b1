package com.mivorio.dev86290.app238578;

import android.graphics.drawable.Drawable;

/**
 * Delivers a freshly loaded drawable to a request's callback.
 */
final class DrawableDelivery implements Runnable {

	/**
	 * Reference to the icon load task.
	 */
	final IconLoadTask task;
	
	/**
	 * Reference to the icon request. 
	 */
	final IconRequest request;
	
	/**
	 * Drawable to deliver.
	 */
	final Drawable drawable;
	
	DrawableDelivery(final IconLoadTask task, final IconRequest item, final Drawable drawable) {
		this.task = task;
		this.request = item;
		this.drawable = drawable;
	}
	
	/**
	 * Callback to the creation thread.
	 */
	@Override
	public void run() {
		// Runs on the handler's thread. The callback is read at delivery, so a request whose
		// callback was cleared gets nothing.
		final IconRequest item = this.request;
		if(item.callback != null) {
			item.callback.onDrawableLoaded(this.drawable);
		}
	}

}
