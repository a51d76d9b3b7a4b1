/*
 * Binds each cursor row to a grid cell. The thumbnail URL column goes to the cell's
 * NetworkImageView through the static loader, and the title column fills a title view only when
 * the inflated layout has one.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Grid cells of photo_feed_entry (or photo_feed_entry_text, which adds the title): the item's
 * thumbnail, loaded through the ImageLoader shared by every PhotoFeedAdapter.
 */
final class PhotoFeedAdapter extends PhotoAdapter {
    private static ImageLoader imageLoader = null;

    PhotoFeedAdapter(final Context context, final Cursor c, final int layoutId) {
        super(context, c, layoutId);
    }

    /**
     * Sets the loader for every adapter at once, including ones already made, because bindView
     * reads the static field each time it binds a cell.
     */
    static void setImageLoader(final ImageLoader loader) {
        imageLoader = loader;
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        NetworkImageView photo = (NetworkImageView) view.findViewById(R.id.photo);
        String thumbnail = cursor.getString(cursor.getColumnIndexOrThrow(RSSActivityBase.COLUMN_THUMBNAIL));
        photo.setImageUrl(thumbnail, imageLoader);
        TextView title = (TextView) view.findViewById(R.id.photo_title);
        // Layouts without R.id.photo_title return null here, so those cells show only the
        // thumbnail.
        if (title != null) {
            title.setText(cursor.getString(cursor.getColumnIndexOrThrow(RSSActivityBase.COLUMN_TITLE)));
        }
    }
}
