package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Queues icon requests for the loader task and holds what it reads: a weak context and a weakly
 * held TypedArray of R.array.activity_icons. Either may be collected, so readers handle null.
 */
public final class IconLoader {

	/**
	 * Icon cache.
	 */
	final IconCache iconCache;

	/**
	 * Handler, for callbacks on the proper queue.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Pending requests.
	 */
	final ArrayList requests; // Of type 'IconRequest'

	/**
	 * Task that works through the pending requests.
	 */
	final IconLoadTask loaderTask = new IconLoadTask(this);

	/**
	 * Context reference, set at creation.
	 */
	WeakReference contextRef = null;

    /**
     * Cached copy of the transient type array, used to get resources.
     */
    WeakReference typedArrayRef = null;

	/*
	 * Android resource ID.
	 */
	private int iconArrayId = 0;

	/**
	 * Thread that runs the loader task.
	 */
	Thread loaderThread = new Thread(loaderTask);

	/**
	 * Recycle the existing {@link TypedArray}, if it exists.
	 */
	public void recycleTypedArray() {
		if(this.typedArrayRef != null) {
			final TypedArray typedArray = (TypedArray)this.typedArrayRef.get();
			if(typedArray != null) {
				// The reference still points at the recycled array until reloadTypedArray replaces
				// it, so it must not be read in between.
				typedArray.recycle();
			}
		}
	}
	
	/**
	 * Recycle the existing {@link TypedArray}, and rebuild it from the 
	 * passed {@link Resources} instance.
	 */
	public void reloadTypedArray(Resources resources) {
		// The old array is recycled before a new one is obtained. With null resources, the
		// recycled reference is left in place.
		this.recycleTypedArray();
		if(resources != null) {
			this.typedArrayRef = new WeakReference(resources.obtainTypedArray(this.iconArrayId));
		}
	}
	
	/**
	 * Constructor, accepting application-wide resources.
	 */
	IconLoader(final IconCache iconCache, final Context context) {
		this.iconCache = iconCache;
		this.requests = new ArrayList(); // Of type 'IconRequest'
		// Must be set before obtainTypedArray below, which reads it.
		this.iconArrayId = R.array.activity_icons;
		// Weak, so the loader does not keep an activity alive. The task drops requests once the
		// context is gone.
		this.contextRef = new WeakReference(context);
		Resources resources = context.getResources();
		if(resources != null) {
			this.typedArrayRef = new WeakReference(resources.obtainTypedArray(this.iconArrayId));
		}
	}
	

}
