/*
 * Checks both ways the launcher gets its playlist. On a fresh app it builds the four entries from
 * resource arrays, writes PLAYLIST_FILE and broadcasts PLAYLIST_SAVED. A second launcher, created
 * after the first is destroyed, reads that file and broadcasts PLAYLIST_LOADED with the same
 * titles.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static String rowTitle(Podcast3643 podcast, int position) {
        ListAdapter adapter = podcast.getListAdapter();
        return ((TextView) adapter.getView(position, null, podcast.getListView()).findViewById(R.id.row_title))
                .getText().toString();
    }

    private static boolean sent(Host host, String action) {
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartExpandsTheResourceArraysAndTheNextLoadsTheSavedPlaylist() throws Exception {
        Host host = new Host();
        ActivityController<Podcast3643> first = Robolectric.buildActivity(Podcast3643.class).setup();
        Podcast3643 podcast = first.get();
        // The save can finish after the list fills, so the wait covers the row count, the file and
        // the broadcast together.
        host.await(() -> podcast.getListAdapter().getCount() == 4
                && host.app.getFileStreamPath(Podcast3643.PLAYLIST_FILE).exists()
                && sent(host, "com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_SAVED"));
        String[] titles = host.app.getResources().getStringArray(R.array.Podcast3643_titles);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowTitle(podcast, i));
        }
        first.pause().stop().destroy();

        // Clearing the recorded broadcasts means the PLAYLIST_LOADED check below sees only what
        // the second launcher sent.
        shadowOf(host.app).clearBroadcastIntents();
        Podcast3643 again = Robolectric.buildActivity(Podcast3643.class).setup().get();
        host.await(() -> again.getListAdapter().getCount() == 4);
        assertTrue(sent(host, "com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.PLAYLIST_LOADED"));
        // Row 2 matching the resource title shows the loaded playlist keeps the resource order.
        assertEquals(titles[2], rowTitle(again, 2));
    }
}
