/*
 * Image view that adds pinch zoom and stepped double-tap zoom on top of ImageViewTouchBase. init
 * picks a touch tracker by platform version and routes its scale events to a ScaleListener, while
 * a GestureDetector feeds a GestureListener. onTouchEvent gives each event to the tracker first,
 * passes it to the gesture detector only when no pinch is in progress, then pulls the scale back
 * into range when a finger lifts.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ImageViewTouch for transform, translate and settings
 */
public class ImageViewTouch extends ImageViewTouchBase {

	protected float currentScale;
	protected float doubleTapScale;
	protected int touchSlop;
	TouchTracker touchTracker;
	protected boolean touchStarted;
	protected GestureDetector gestureDetector;
	protected GestureListener gestureListener;
	protected ScaleListener scaleListener;
	protected int zoomDirection;

	@Override
	protected final void init() {
		super.init();
		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new GestureListener(this);
		scaleListener = new ScaleListener(this);

		// Versions before FROYO use the legacy tracker; the listener is set after either tracker
		// is built.
		touchTracker = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO 
				? new LegacyTouchTracker(getContext())
				: new MultiTouchTracker(getContext());
		touchTracker.listener = scaleListener;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		} else {
			// This constructor's last argument ignores multitouch, so multi-finger events do not
			// count as taps.
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}
		currentScale = 1f; // we set our initial scale by default to 1.0
		zoomDirection = 1;
	}
	
	/**
	 * Steps the double-tap zoom. With doubleTapScale 1 and scale 3: from 1, 1+2 <= 3 gives 2; from
	 * 2, 4 > 3 gives 3 and flips the direction to -1; the next call returns 1 and flips it back.
	 */
	protected final float computeZoom(float currentScale, float scale) {
	    float newScale;
		if (zoomDirection == 1) {
			// if can zoom in, then do it
	    	if ((currentScale + (2*doubleTapScale)) <= scale) {
	    		newScale = currentScale + doubleTapScale;
	    	} else {
	    		newScale = scale;
	    		zoomDirection = -1;
	    	}
	    } else {
	    	newScale = 1f;
	    	zoomDirection = 1;
	    }
		return newScale;
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onScale(float scale) {
		super.onScale(scale);
		// Only scales set outside a pinch are recorded as currentScale.
		if (!touchTracker.isInProgress()) {
			currentScale = scale;
		}
	}

	@Override
	public final void setImageWithReset(final BitmapItem value, final boolean reset) {
		super.setImageWithReset(value, reset);
		// calc the double tap scale
		float maxScale = getMaxZoom();
		doubleTapScale = maxScale / 3f; // one third of the max zoom
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchTracker.onTouchEvent(event);
		if (!touchTracker.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touchStarted = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// After a finger lifts, a scale below 1 or above the maximum zoom is brought back to
			// that limit.
			if (getScale() < 1f) {
				zoomTo(1f, 50f);
			}
			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500f);
			}
			break;
		}
		// Every event is consumed.
		return true;
	}

}
