package com.mivorio.dev86290.app238578;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Follows the touch events of an ImageViewTouch for pinch gestures, reported to listener.
 */
abstract class TouchTracker {
    ScaleGestureDetector.OnScaleGestureListener listener;

    abstract boolean onTouchEvent(MotionEvent event);

    /** Whether a pinch is going on. */
    abstract boolean isInProgress();
}
