package com.mivorio.dev86290.app238578;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of an ImageViewTouch, about the pinch's focus. ImageViewTouch brings the scale back
 * into range when the fingers lift.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ImageViewTouch view;

    ScaleListener(final ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        view.zoomTo(view.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
