package com.mivorio.dev86290.app238578;

import android.os.SystemClock;

/**
 * One zoom of ImageViewTouchBase from one scale to another over a duration, eased with
 * CubicEaseOut; it runs about every frame until the duration has passed.
 */
final class ZoomAnimation implements Runnable {
    private static final long FRAME_MS = 16;

    final ImageViewTouchBase view;
    final float fromScale;
    final float toScale;
    final float durationMs;
    final float centerX;
    final float centerY;
    final long startTime = SystemClock.uptimeMillis();

    ZoomAnimation(final ImageViewTouchBase view, final float fromScale, final float toScale,
            final float durationMs, final float centerX, final float centerY) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.durationMs = durationMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void run() {
        float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
        if (t < durationMs) {
            view.zoomTo(fromScale + CubicEaseOut.interpolate(t, toScale - fromScale, durationMs), centerX, centerY);
            view.postDelayed(this, FRAME_MS);
        } else {
            view.zoomTo(toScale, centerX, centerY);
        }
    }
}
