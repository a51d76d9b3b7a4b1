/*
 * Tests the launcher list against bound services and a local web server. Before each test it
 * writes a stats page for the live entry, serves a temporary folder and launches the four-entry
 * playlist through Host. The tests cover opening an episode from a tap, the now playing bar and
 * row status that follow playback, and the cache refresh on restart. They also cover the track
 * info dialog for the bundled asset, the live entry, an asset that can't be opened and a remote
 * episode, and cancelling its loading dialog.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import localserver.LocalWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The launcher list: opening an episode, what plays, cache states and track info.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    static final String EPISODE1 = "http://podcast.example.com/episodes/episode1.mp3";
    static final String EPISODE2 = "http://podcast.example.com/episodes/episode2.mp3";

    @Rule
    public TemporaryFolder web = new TemporaryFolder();

    private LocalWebServer server;
    private Host host;
    private Podcast3643 podcast;

    @Before
    public void launch() throws Exception {
        // The server answers by path under the folder, so this file is what the live entry's stats
        // request gets.
        File stats = new File(web.getRoot(), "radio.example.com/7.html");
        stats.getParentFile().mkdirs();
        // The fields are read in the order the live track info test checks them: 12 current
        // listeners, status 1 for online, 30 peak, 100 max, 9 unique, 128 bitrate, then the song.
        Files.write(stats.toPath(), "<html><body>12,1,30,100,9,128,The Band - A Song</body></html>"
                .getBytes(StandardCharsets.ISO_8859_1));
        server = LocalWebServer.start(web.getRoot());
        host = new Host();
        podcast = host.launch();
    }

    @After
    public void stopServing() {
        server.stop();
    }

    private String row(Podcast3643 list, int position, int id) {
        View view = list.getListAdapter().getView(position, null, list.getListView());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void trackInfo(int position) {
        // Item id 1 opens track info, and the overridden getMenuInfo supplies the row position
        // that a long press on that row would.
        podcast.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    private static String info(int id) {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        // A hidden field reads as empty, so the tests can assert "" for parts the dialog leaves
        // out.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void aTapOpensThatEpisodeAndTheListFollowsWhatPlays() throws Exception {
        Podcast3643_Episode episode = host.tap(podcast, 1);
        Intent intent = episode.getIntent();
        // Tapping row 1 sends TRACK_INDEX 1 together with the launcher's own playlist.
        assertEquals(1, intent.getIntExtra("TRACK_INDEX", -1));
        assertTrue(((Playlist) intent.getParcelableExtra("PLAYLIST")).isSame(podcast.playlist));
        assertEquals("Episode 2: The Studio", ((TextView) episode.findViewById(R.id.title_text)).getText().toString());

        episode.findViewById(R.id.play).performClick();
        host.await(() -> podcast.findViewById(R.id.now_playing).getVisibility() == View.VISIBLE);
        // Three seconds of looper time let the launcher's progress updates run. A progress of at
        // least 2000 ms shows they follow playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Episode 2: The Studio",
                ((TextView) podcast.findViewById(R.id.now_playing_title)).getText().toString());
        assertTrue(podcast.progressBar.getProgress() >= 2000);
        assertEquals(FormatUtils.formatMillis(podcast.progressBar.getProgress()),
                podcast.currentTimeView.getText().toString());
        assertEquals(podcast.getString(R.string.status_streaming), row(podcast, 1, R.id.row_status));
    }

    @Test
    public void theCacheRefreshShowsDownloadedEpisodesAndStopsStalePlayingOnes() throws Exception {
        AudioCacheService cache = podcast.cacheService;
        // Marks the second episode downloaded and leaves the first in STREAMING although nothing
        // plays. Stopping and starting the launcher then makes it refresh from the cache.
        cache.putBoolean(EPISODE2, true);
        cache.putState(EPISODE2, CacheStatus.DOWNLOADED);
        cache.putState(EPISODE1, CacheStatus.STREAMING);
        podcast.onStop();
        podcast.onStart();
        // The stale STREAMING row turning to stopped is the condition waited for.
        host.await(() -> podcast.getString(R.string.status_stopped).equals(row(podcast, 0, R.id.row_status)));
        assertEquals(podcast.getString(R.string.status_downloaded), row(podcast, 1, R.id.row_status));
    }

    @Test
    public void trackInfoOfTheAssetShowsItsTags() throws Exception {
        // "fd" is the one source Host maps every asset descriptor to, so these tags answer the
        // bundled episode's lookup.
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone Maker");
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Tones");
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_YEAR, "2026");
        trackInfo(2);
        // showingTrackInfo turns true once the background lookup has shown its dialog.
        host.await(() -> podcast.showingTrackInfo);
        assertEquals("Episode 3: A Short Tone", info(R.id.track_info_title));
        assertEquals("Tone Maker", info(R.id.track_info_artist));
        assertEquals("Tones", info(R.id.track_info_album));
        assertEquals("2026", info(R.id.track_info_year));
        assertEquals("A bundled episode that plays without a network.", info(R.id.track_info_description));
    }

    @Test
    public void trackInfoOfTheLiveEntryShowsItsStreamStats() throws Exception {
        trackInfo(3);
        host.await(() -> podcast.showingTrackInfo);
        String newline = System.getProperty("line.separator");
        // The title joins the entry name and the stats song with a blank line between them, and
        // the counts come from the stats file written in launch.
        assertEquals("Live Radio" + newline + newline + "The Band - A Song", info(R.id.track_info_title));
        assertEquals("Status: online" + newline + "Current Listeners: 12 (9 unique)" + newline + "Peak Listeners: 30"
                + newline + "Max Listeners: 100" + newline + "Bitrate: 128", info(R.id.track_info_shoutcast));
        // The live entry has no artist tag, so that field stays hidden.
        assertEquals("", info(R.id.track_info_artist));
    }

    @Test
    public void anAssetThatCantBeOpenedShowsTheTitleOnlyAndARemoteEpisodeHasNoInfo() throws Exception {
        // With this playlist, row 1 is an asset that can't be opened, so the dialog shows only its
        // title "Two".
        podcast.playlist = PlaylistManagerTest.playlist();
        trackInfo(1);
        host.await(() -> podcast.showingTrackInfo);
        assertEquals("Two", info(R.id.track_info_title));
        assertEquals("", info(R.id.track_info_artist));
        assertEquals("", info(R.id.track_info_shoutcast));

        // Row 0 of that playlist is remote, and asking for its info shows a toast instead of a
        // dialog.
        trackInfo(0);
        host.idle();
        assertEquals("Unable to get track info for that item.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheTask() throws Exception {
        // Slowing the server's chunks keeps the stats request running, so the dialog can be
        // cancelled before the task ends.
        server.chunkDelayMillis = 2000;
        trackInfo(3);
        Dialog loading = ShadowDialog.getLatestDialog();
        AsyncTask task = (AsyncTask) podcast.trackInfoTask;
        // Cancelling the loading dialog must cancel the task, clear trackInfoTask and leave
        // showingTrackInfo false.
        loading.cancel();
        host.idle();
        assertTrue(task.isCancelled());
        assertNull(podcast.trackInfoTask);
        assertFalse(podcast.showingTrackInfo);
    }
}
