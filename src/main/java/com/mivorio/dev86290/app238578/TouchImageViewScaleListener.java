/*
 * Each pinch step changes the image matrix by a ratio, not by an absolute scale.
 */
package com.mivorio.dev86290.app238578;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of a TouchImageView about the fingers' focus, kept between minZoom and maxZoom and
 * within the view's bounds.
 */
final class TouchImageViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;

    TouchImageViewScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // ZOOM mode stops TouchListener from dragging on move events while two fingers are down.
        view.touchMode = TouchListener.ZOOM;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float zoom = Math.max(view.minZoom,
                Math.min(view.maxZoom, view.zoom * detector.getScaleFactor()));
        // For example, with zoom 1.0, a scale factor of 1.5 and maxZoom 1.2, the zoom becomes 1.2
        // and the matrix is scaled by 1.2.
        float factor = zoom / view.zoom;
        view.zoom = zoom;
        view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling about the focus can leave gaps at the edges, so the image is shifted back in
        // before the matrix is applied.
        TouchListener.keepInBounds(view);
        view.setImageMatrix(view.matrix);
        return true;
    }
}
