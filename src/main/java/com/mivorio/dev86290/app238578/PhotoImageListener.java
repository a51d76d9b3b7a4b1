package com.mivorio.dev86290.app238578;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Hands the loaded photo to the photo screen. The loader answers at once with no bitmap when the
 * photo is not cached; that answer is skipped.
 */
final class PhotoImageListener implements ImageLoader.ImageListener {
    final RSSPhotoContentActivity activity;

    PhotoImageListener(final RSSPhotoContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
        if (response.getBitmap() != null) {
            activity.showBitmap(response.getBitmap());
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        Toast.makeText(activity, R.string.photo_load_error, Toast.LENGTH_LONG).show();
    }
}
