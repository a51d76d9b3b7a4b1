package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Runnable that loads the icon requests queued in the loader.
 */
final class IconLoadTask implements Runnable {

	/**
	 * Target loader.
	 */
	final IconLoader loader;
	
	/**
	 * @param iconLoader Loader instance.
	 */
	IconLoadTask(final IconLoader iconLoader) {
		this.loader = iconLoader;
	}
	
   /**
    * Pop all outstanding requests from head to tail in the 
    * request list. Use cache as temp storage, and dispatch
    * image load notifications back through handler.
    */	
	@Override
	public void run() {
        // Locks on this task, so two threads running it drain the list one at a time.
        synchronized(this) {
            while(this.loader.requests.size() > 0) {
                // Takes from the head, so requests load in the order they were added.
                final IconRequest item = (IconRequest)this.loader.requests.remove(0);

                if(item != null) {
                	// Both checks are needed: an entry can exist while getDrawable returns null
                	// because the context is gone.
                	if(this.loader.iconCache.containsDrawable(item.iconId) && this.loader.iconCache.getDrawable(item.iconId) != null) {
						this.loader.handler.post(new CachedDrawableDelivery(this, item));
                        continue;
                    }
					Context context = null;
					if(this.loader.contextRef != null) {
						context = (Context)this.loader.contextRef.get();
					}
					TypedArray typedArray = null;
					if(this.loader.typedArrayRef != null) {
						typedArray = (TypedArray)this.loader.typedArrayRef.get();
					}
					// A collected array is rebuilt from the context's resources before the request
					// is given up.
					if(typedArray == null && context != null) {
						this.loader.reloadTypedArray(context.getResources());
						if(this.loader.typedArrayRef != null) {
							typedArray = (TypedArray)this.loader.typedArrayRef.get();
						}
					}
					// Drops the request without any callback when the context or array is gone, or
					// the id is negative, at least 0xFFFFFF, or past the array length.
					if(context == null || typedArray == null || item == null || item.iconId < 0 || item.iconId >= 0xFFFFFF || item.iconId >= typedArray.length()) {
						continue;
					}
					
					// Proceed with load.
					try {
						Drawable d = typedArray.getDrawable(item.iconId);
						if(d != null) {
							// Cached before posting, so a later request for the same id takes the
							// cached path.
							this.loader.iconCache.putDrawable(item.iconId, d);
							this.loader.handler.post(new DrawableDelivery(this, item, d));
						}
					} catch (Resources.NotFoundException e) {
						// A missing resource drops only this request. The loop continues with the
						// rest.
						continue;
					}
                }
            }
        }
	}

}
