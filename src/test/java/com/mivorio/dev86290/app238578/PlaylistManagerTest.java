/*
 * Checks the playlist manager service by feeding intents built from the prefixes below into its
 * own methods and reading the newest broadcast it sent as its answer. A saved playlist loads back
 * while younger than the given maximum age and is reported STALE after it. A missing file reports
 * NOT_FOUND, and SAVE without a file name answers ERROR_SAVING. A CANCEL makes the service stop
 * itself and turns the EXPAND that follows into a CANCELLED_EXPANDING error. playlist() also
 * supplies ParcelTest's data.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The playlist manager's rules, driven through its own onStartCommand / onHandleIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Actions and broadcasts are these prefixes plus a word such as LOAD or PLAYLIST_SAVED; the
     * extra prefix differs from them, lacking the Podcast3643 segment.
     */
    private static final String ACTION = "com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.action.";
    private static final String BROADCAST = "com.mivorio.dev86290.app238578.Podcast3643.PlaylistManager.broadcast.";
    private static final String EXTRA = "com.mivorio.dev86290.app238578.PlaylistManager.extra.";

    /**
     * JUnit builds a new test instance per test method, so each test gets a freshly created
     * service; only create() is run on it.
     */
    private final Podcast3643_PlaylistManager manager =
            Robolectric.buildService(Podcast3643_PlaylistManager.class).create().get();

    /**
     * Index 0 is a URL item with duration 90, and index 1 is an asset with a description;
     * ParcelTest relies on these values too.
     */
    static Playlist playlist() {
        AudioItemBuilder one = new AudioItemBuilder();
        one.title = "One";
        one.url = "http://podcast.example.com/one.mp3";
        one.duration = 90;
        AudioItemBuilder two = new AudioItemBuilder();
        two.title = "Two";
        two.url = "two.wav";
        two.sourceType = SourceType.ASSET;
        two.description = "The second";
        List<AudioItem> items = Arrays.asList(one.build(), two.build());
        return new Playlist("id", "name", "Title", null, "About", null, items);
    }

    private Intent answer() {
        // The newest broadcast is taken as the answer, and an empty list throws here.
        List<Intent> sent = shadowOf(manager.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private Intent load(long maxAge) {
        manager.onHandleIntent(new Intent(ACTION + "LOAD").putExtra(EXTRA + "FILENAME", "list.dat")
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge));
        return answer();
    }

    @Test
    public void savedPlaylistLoadsBackWhileFreshAndIsStaleAfterMaxAge() throws Exception {
        manager.onHandleIntent(new Intent(ACTION + "SAVE").putExtra(EXTRA + "PLAYLIST", playlist())
                .putExtra(EXTRA + "FILENAME", "list.dat"));
        assertEquals(BROADCAST + "PLAYLIST_SAVED", answer().getAction());

        // A 60000 ms maximum age leaves the just-saved file fresh.
        Intent loaded = load(60000);
        assertEquals(BROADCAST + "PLAYLIST_LOADED", loaded.getAction());
        Playlist playlist = loaded.getParcelableExtra(EXTRA + "PLAYLIST");
        assertTrue(playlist.isSame(playlist()));
        assertEquals("The second", playlist.getItem(1).getDescription());
        assertEquals(90, playlist.getItem(0).getDuration());

        // After the 5 ms sleep the file is older than the 1 ms maximum age used next.
        Thread.sleep(5);
        Intent stale = load(1);
        assertEquals(BROADCAST + "PLAYLIST_NOT_LOADED", stale.getAction());
        assertEquals("STALE", stale.getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void missingFileIsNotFound() {
        Intent answer = load(60000);
        assertEquals(BROADCAST + "PLAYLIST_NOT_LOADED", answer.getAction());
        assertEquals("NOT_FOUND", answer.getStringExtra(EXTRA + "STATUS"));
        // Even after a failed load, the manager must report that it is no longer loading.
        assertFalse(Podcast3643_PlaylistManager.isLoading(manager));
    }

    @Test
    public void cancelStopsTheManagerAndCancelsTheExpandThatFollows() {
        // Sent through onStartCommand rather than onHandleIntent, after which the service is
        // expected to have stopped itself.
        manager.onStartCommand(new Intent(ACTION + "CANCEL"), 0, 1);
        assertTrue(shadowOf(manager).isStoppedBySelf());

        manager.onHandleIntent(new Intent(ACTION + "EXPAND").putExtra(EXTRA + "PLAYLIST", playlist()));
        // Index 0 is the first broadcast of this test; it must name the cancelled playlist by its
        // "id".
        Intent cancelled = shadowOf(manager.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BROADCAST + "ERROR", cancelled.getAction());
        assertEquals("CANCELLED_EXPANDING", cancelled.getStringExtra(EXTRA + "STATUS"));
        assertEquals("id", cancelled.getStringExtra(EXTRA + "PLAYLIST_ID"));
    }

    @Test
    public void saveWithoutFileNameIsAnError() {
        manager.onHandleIntent(new Intent(ACTION + "SAVE").putExtra(EXTRA + "PLAYLIST", playlist()));
        assertEquals(BROADCAST + "ERROR", answer().getAction());
        // Calling answer() again reads the same newest broadcast.
        assertEquals("ERROR_SAVING", answer().getStringExtra(EXTRA + "STATUS"));
    }
}
