package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Adapter over a feed cursor (RSSActivityBase.COLUMNS); each entry is inflated from layoutId and
 * filled by the subclass's bindView.
 */
abstract class PhotoAdapter extends CursorAdapter {
    final int layoutId;

    PhotoAdapter(final Context context, final Cursor c, final int layoutId) {
        super(context, c, 0);
        this.layoutId = layoutId;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
