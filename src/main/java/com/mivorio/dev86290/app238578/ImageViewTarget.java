/*
 * Tag matching guards against recycled views: a view retagged for another id before the load
 * finishes is left untouched.
 */
package com.mivorio.dev86290.app238578;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Sets a loaded drawable on a softly referenced image view whose tag still matches.
 */
public final class ImageViewTarget implements ImageLoadCallback {

	private final SoftReference viewRef;
	private final int tagId;
	
	public ImageViewTarget(final ImageView view, final int tagId) {
		this.viewRef = new SoftReference(view);
		this.tagId = tagId;
	}
	
	@Override
	public void onDrawableLoaded(final Drawable drawable) {
		final ImageView imageView = (ImageView)this.viewRef.get();
		if(imageView != null) {
			final Object tag = imageView.getTag();
			// A non-Integer tag, such as a String, never matches.
			if(tag != null && tag instanceof Integer) {
				final Integer iTag = (Integer)tag;
				if(iTag.intValue() == this.tagId) {
					// Clearing the tag means a second delivery with the same id is ignored.
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}

}
