/*
 * Robolectric tests that drive an episode screen's download, cancel and delete menu actions
 * against a local web server that serves a 300 KB file from a temporary folder. They check the
 * status text, the cache service's state and the broadcast intents. Host launches the podcast list
 * and taps rows, and select idles the host after each menu action so its results are visible. The
 * last test drives the cache service's save, load and select of named cache files directly.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import localserver.LocalWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Episode downloads through the cache service and the file downloader, and the cache's own
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {

    /**
     * serve writes the episode file under the web root at this URL's host and path.
     */
    static final String EPISODE1 = "http://podcast.example.com/episodes/episode1.mp3";

    @Rule
    public TemporaryFolder web = new TemporaryFolder();

    private LocalWebServer server;
    private Host host;
    private File served;

    @Before
    public void serve() throws Exception {
        served = new File(web.getRoot(), "podcast.example.com/episodes/episode1.mp3");
        served.getParentFile().mkdirs();
        // The file is 300 KB of zeros, so the progress text reads "of 300.0 KB" and the finished
        // file length can be checked exactly.
        Files.write(served.toPath(), new byte[300 * 1024]);
        server = LocalWebServer.start(web.getRoot());
        host = new Host();
    }

    @After
    public void stopServing() {
        server.stop();
    }

    /**
     * Row 0 of the launched list is the episode at EPISODE1.
     */
    private Podcast3643_Episode firstEpisode() throws Exception {
        return host.tap(host.launch(), 0);
    }

    private static String status(Podcast3643_Episode episode) {
        return ((TextView) episode.findViewById(R.id.status_text)).getText().toString();
    }

    private void select(Podcast3643_Episode episode, int id) {
        episode.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
        host.idle();
    }

    /**
     * The cache service maps the episode URL to its local path; the file need not exist yet.
     */
    private File cached(Podcast3643_Episode episode) {
        return new File(episode.cacheService.getString(EPISODE1));
    }

    @Test
    public void downloadShowsItsProgressAndEndsDownloadedInTheCacheFolder() throws Exception {
        // A short delay per chunk keeps the transfer going long enough to see a partial status;
        // 64.0 KB is the reading the test waits for.
        server.chunkDelayMillis = 5;
        Podcast3643_Episode episode = firstEpisode();
        select(episode, R.id.download);
        host.await(() -> status(episode).startsWith("Downloading 64.0 of 300.0 KB"));
        host.await(() -> episode.cacheService.isFileReady(EPISODE1));
        assertEquals(episode.getString(R.string.status_downloaded), status(episode));
        assertEquals(new File(episode.cacheService.getFolder()), cached(episode).getParentFile());
        assertEquals(300 * 1024, cached(episode).length());
    }

    @Test
    public void cancelDuringTheDownloadEndsCancelledAndTheQueuedDownloadStillRuns() throws Exception {
        Files.write(new File(served.getParentFile(), "episode2.mp3").toPath(), new byte[1024]);
        // A longer delay keeps episode 1 downloading while the second download is queued and the
        // cancel is sent.
        server.chunkDelayMillis = 50;
        Podcast3643_Episode episode = firstEpisode();
        select(episode, R.id.download);
        host.await(() -> episode.cacheService.getState(EPISODE1) == CacheStatus.DOWNLOADING);
        episode.cacheService.download(EpisodeTest.EPISODE2, false, false);
        select(episode, R.id.cancel_download);
        host.await(() -> episode.cacheService.getState(EPISODE1) == CacheStatus.CANCELLED);
        assertEquals(episode.getString(R.string.status_cancelled), status(episode));
        assertFalse(episode.cacheService.isFileReady(EPISODE1));

        // The cancel is queued behind the second download, and is no download of its own.
        host.await(() -> episode.cacheService.isFileReady(EpisodeTest.EPISODE2));
        // The pause runs past the second download, so a late state change or error broadcast for
        // episode 1 would still be caught.
        Thread.sleep(200);
        host.idle();
        assertEquals(CacheStatus.CANCELLED, episode.cacheService.getState(EPISODE1));
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            assertFalse(intent.getAction().endsWith("FileDownloader.broadcast.ERROR"));
        }
    }

    @Test
    public void aTransferCutShortIsAnErrorWithNoFileAndTheNextDownloadFetchesTheWholeFile() throws Exception {
        server.chunkDelayMillis = 50;
        Podcast3643_Episode episode = firstEpisode();
        select(episode, R.id.download);
        host.await(() -> status(episode).startsWith("Downloading 64.0 of 300.0 KB"));
        // Stopping the server mid-transfer cuts the response short.
        server.stop();
        host.await(() -> episode.cacheService.getState(EPISODE1) == CacheStatus.ERROR);
        assertFalse(cached(episode).exists());

        // A fresh server on the same root; the retry must end with the full 300 KB file.
        server = LocalWebServer.start(web.getRoot());
        select(episode, R.id.download);
        host.await(() -> episode.cacheService.getState(EPISODE1) == CacheStatus.DOWNLOADED);
        assertEquals(300 * 1024, cached(episode).length());
    }

    @Test
    public void deleteRemovesTheFile() throws Exception {
        Podcast3643_Episode episode = firstEpisode();
        select(episode, R.id.download);
        host.await(() -> episode.cacheService.isFileReady(EPISODE1));
        File file = cached(episode);
        select(episode, R.id.delete);
        host.await(() -> episode.getString(R.string.status_deleted).equals(status(episode)));
        assertFalse(file.exists());
        assertFalse(episode.cacheService.isFileReady(EPISODE1));
    }

    @Test
    public void anHtmlAnswerIsRefused() throws Exception {
        // The headers file next to the episode makes the server answer with an HTML content type.
        Files.write(new File(served.getPath() + ".headers").toPath(),
                "Content-Type: text/html".getBytes(StandardCharsets.UTF_8));
        Podcast3643_Episode episode = firstEpisode();
        select(episode, R.id.download);
        host.await(() -> episode.cacheService.getState(EPISODE1) == CacheStatus.ERROR);
        host.idle();
        assertEquals(episode.getString(R.string.status_error), status(episode));
        Intent error = null;
        // The loop keeps the last ERROR broadcast; its message extra carries the reason for the
        // refusal.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (intent.getAction().endsWith("FileDownloader.broadcast.ERROR")) {
                error = intent;
            }
        }
        assertEquals("Unacceptable content type: text/html",
                error.getStringExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE"));
        assertFalse(episode.cacheService.isFileReady(EPISODE1));
    }

    @Test
    public void inDownloadModePlayDownloadsTheEpisodeAndThenPlaysIt() throws Exception {
        // Download play mode makes Play fetch the episode into the cache before playback starts.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString(PodcastPreferences.KEY_PLAY_MODE, PlayMode.DOWNLOAD.name()).commit();
        Podcast3643_Episode episode = firstEpisode();
        episode.findViewById(R.id.play).performClick();
        host.await(() -> episode.audioService.isPlaying());
        assertTrue(episode.audioService.isPlayingCachedFile());
        assertTrue(cached(episode).exists());
    }

    @Test
    public void theCacheIsSavedAndLoadedByFileNameAndSelectingAnotherSavesTheCurrentOneFirst() throws Exception {
        AudioCacheService cache = host.service(AudioCacheService.class);
        // Each file gets a different value (1 in b.dat, 2 in a.dat) so every load can be told
        // apart; 99 is never saved and is replaced by loading a.dat.
        cache.putInt(EPISODE1, 1);
        cache.saveCache("b.dat");
        host.await(() -> !cache.saving);
        cache.putInt(EPISODE1, 2);
        cache.saveCache("a.dat");
        host.await(() -> !cache.saving);
        cache.putInt(EPISODE1, 99);
        cache.loadCache("a.dat");
        host.await(() -> "a.dat".equals(cache.currentFile));
        assertEquals(2, cache.getInt(EPISODE1));

        // selectCache stores 3 into the current a.dat before switching, as the later reload of
        // a.dat reading 3 shows.
        cache.putInt(EPISODE1, 3);
        cache.selectCache("b.dat");
        host.await(() -> "b.dat".equals(cache.currentFile));
        assertEquals(1, cache.getInt(EPISODE1));
        cache.loadCache("a.dat");
        host.await(() -> "a.dat".equals(cache.currentFile));
        assertEquals(3, cache.getInt(EPISODE1));
    }
}
