package com.mivorio.dev86290.app238578;

import android.graphics.Bitmap;

/**
 * The bitmap that an ImageViewTouchBase shows.
 */
final class BitmapItem {
    private final Bitmap bitmap;

    BitmapItem(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
