package com.mivorio.dev86290.app238578;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Single-finger gestures of an ImageViewTouch: a double tap zooms to the next step of
 * computeZoom, a scroll pans the image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_ZOOM_MS = 200f;

    final ImageViewTouch view;

    GestureListener(final ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        view.zoomTo(view.computeZoom(view.getScale(), view.getMaxZoom()), DOUBLE_TAP_ZOOM_MS);
        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        view.panBy(-distanceX, -distanceY);
        return true;
    }
}
