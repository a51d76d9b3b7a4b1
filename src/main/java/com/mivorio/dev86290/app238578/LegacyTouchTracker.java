package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Tracker for devices before Froyo, which have no ScaleGestureDetector: there is no pinch, so it
 * never reports one.
 */
final class LegacyTouchTracker extends TouchTracker {

    LegacyTouchTracker(final Context context) {
    }

    @Override
    final boolean onTouchEvent(final MotionEvent event) {
        return false;
    }

    @Override
    final boolean isInProgress() {
        return false;
    }
}
