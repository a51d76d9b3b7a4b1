/*
 * Checks the size rule of the shared BitmapLruCache singleton. A bitmap 2048 px wide goes in and
 * comes back as a 1024 by 1024 bitmap, while one 2047 px wide is kept as the very same object.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLruCacheTest {

    @Test
    public void scalesABitmapOf2048PxOrMoreTo1024Square() {
        // Only the width reaches 2048, yet the height of 8 also comes back as 1024, so the result
        // is square rather than scaled to keep its shape.
        BitmapLruCache.getInstance().putBitmap("wide", Bitmap.createBitmap(2048, 8, Bitmap.Config.ARGB_8888));
        Bitmap kept = BitmapLruCache.getInstance().getBitmap("wide");
        assertEquals(1024, kept.getWidth());
        assertEquals(1024, kept.getHeight());
    }

    @Test
    public void keepsASmallerBitmap() {
        Bitmap small = Bitmap.createBitmap(2047, 8, Bitmap.Config.ARGB_8888);
        BitmapLruCache.getInstance().putBitmap("small", small);
        assertSame(small, BitmapLruCache.getInstance().getBitmap("small"));
    }
}
