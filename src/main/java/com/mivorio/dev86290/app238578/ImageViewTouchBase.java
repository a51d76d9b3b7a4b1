package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap through two matrices: the base matrix fits the bitmap into the
 * view, centred; the supp matrix holds the user's zoom (getScale(), 1 = fitted) and pan. The
 * image is kept centred when smaller than the view and at the view's edges when larger.
 */
public class ImageViewTouchBase extends ImageView {
    /** The lowest maximum zoom; a larger bitmap may zoom further, up to one screen pixel each. */
    private static final float MIN_MAX_ZOOM = 3f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    protected BitmapItem bitmapItem = null;
    protected float maxZoom = MIN_MAX_ZOOM;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Called by the constructor. */
    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    /** Called after each change of the zoom, with the new scale. */
    protected void onScale(float scale) {
    }

    /**
     * Shows the bitmap fitted into the view; reset also drops the zoom and pan. Before the view
     * has a size the fitting waits: onLayout calls this again then.
     */
    public void setImageWithReset(BitmapItem item, boolean reset) {
        bitmapItem = item;
        setImageBitmap(item.getBitmap());
        if (reset) {
            suppMatrix.reset();
        }
        if (getWidth() > 0 && getHeight() > 0) {
            float width = item.getBitmap().getWidth();
            float height = item.getBitmap().getHeight();
            float fit = Math.min(getWidth() / width, getHeight() / height);
            baseMatrix.setScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - width * fit) / 2f, (getHeight() - height * fit) / 2f);
            maxZoom = Math.max(MIN_MAX_ZOOM, 1f / fit);
            center();
        }
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && bitmapItem != null) {
            setImageWithReset(bitmapItem, false);
        }
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** The user's zoom: 1 when the bitmap is fitted. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms about the view's centre, animated with CubicEaseOut over durationMs. */
    public void zoomTo(float scale, float durationMs) {
        post(new ZoomAnimation(this, getScale(), scale, durationMs, getWidth() / 2f, getHeight() / 2f));
    }

    /** Zooms at once about the point (centerX, centerY) of the view. */
    void zoomTo(float scale, float centerX, float centerY) {
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        // Sets the scale exactly, so that computeZoom's steps add up.
        suppMatrix.getValues(values);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;
        suppMatrix.setValues(values);
        center();
        setImageMatrix(getImageViewMatrix());
        onScale(scale);
    }

    /** Moves the image by (dx, dy), within the bounds that center() keeps. */
    void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    private void center() {
        if (bitmapItem == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapItem.getBitmap().getWidth(), bitmapItem.getBitmap().getHeight());
        getImageViewMatrix().mapRect(rect);
        suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
    }

    /** The shift that centres [start, end] in [0, size] if shorter, else closes a gap at an edge. */
    private static float offset(float start, float end, float size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0f;
    }
}
