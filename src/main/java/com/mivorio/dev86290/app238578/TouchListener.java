package com.mivorio.dev86290.app238578;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a TouchImageView: one finger drags the image within its bounds, two fingers go to
 * the view's scale detector. touchMode is 0 (none), 1 (drag) or 2 (zoom).
 */
final class TouchListener implements View.OnTouchListener {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    final TouchImageView view;

    TouchListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.lastPoint.set(event.getX(), event.getY());
                view.startPoint.set(view.lastPoint);
                view.touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                view.touchMode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.touchMode == DRAG) {
                    view.matrix.postTranslate(event.getX() - view.lastPoint.x,
                            event.getY() - view.lastPoint.y);
                    keepInBounds(view);
                    view.lastPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                view.touchMode = NONE;
                break;
        }
        view.setImageMatrix(view.matrix);
        view.invalidate();
        return true;
    }

    /**
     * Moves the image back within the view: content narrower than the view is centred, wider
     * content leaves no gap at either edge. Same for the height.
     */
    static void keepInBounds(TouchImageView view) {
        view.matrix.getValues(view.matrixValues);
        float dx = offset(view.matrixValues[Matrix.MTRANS_X], view.contentWidth * view.zoom,
                view.viewWidth);
        float dy = offset(view.matrixValues[Matrix.MTRANS_Y], view.contentHeight * view.zoom,
                view.viewHeight);
        view.matrix.postTranslate(dx, dy);
    }

    private static float offset(float position, float size, float viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2.0F - position;
        }
        if (position > 0.0F) {
            return -position;
        }
        if (position + size < viewSize) {
            return viewSize - size - position;
        }
        return 0.0F;
    }
}
