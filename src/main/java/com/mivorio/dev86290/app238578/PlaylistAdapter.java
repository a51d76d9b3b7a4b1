/*
 * Turns a Playlist into list rows, one per item, each showing the item's title and the cache
 * status that the bound AudioCacheStore reports for the item's URL. Both setters call
 * notifyDataSetChanged, so the list redraws when the playlist changes or the cache store is set or
 * cleared.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the podcast list: each episode's title and its cache state.
 */
final class PlaylistAdapter extends BaseAdapter {

    private final Context context;
    private Playlist playlist;
    private AudioCacheStore cacheStore;

    PlaylistAdapter(Context context) {
        this.context = context;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    /**
     * Null while no cache service is bound.
     */
    void setCacheStore(AudioCacheStore cacheStore) {
        this.cacheStore = cacheStore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setPlaylist is called the list reports no rows.
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow the order of the current playlist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates podcast_row only for a new row.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.podcast_row, null);
        AudioItem item = playlist.getItem(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
        // With no cache store, every row shows the NONE status instead of asking for the URL's
        // state.
        CacheStatus state = cacheStore != null ? cacheStore.getState(item.getUrl()) : CacheStatus.NONE;
        ((TextView) row.findViewById(R.id.row_status)).setText(state.getText(context));
        return row;
    }
}
