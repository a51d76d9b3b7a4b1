package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Tracker on a ScaleGestureDetector, made at the first event since the listener is set after
 * construction.
 */
final class MultiTouchTracker extends TouchTracker {
    final Context context;
    private ScaleGestureDetector detector = null;

    MultiTouchTracker(final Context context) {
        this.context = context;
    }

    @Override
    final boolean onTouchEvent(final MotionEvent event) {
        if (detector == null) {
            detector = new ScaleGestureDetector(context, listener);
        }
        return detector.onTouchEvent(event);
    }

    @Override
    final boolean isInProgress() {
        return detector != null && detector.isInProgress();
    }
}
