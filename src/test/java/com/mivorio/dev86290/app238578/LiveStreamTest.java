/*
 * Plays the live entry against a local web server that serves its stats page and, when a test
 * writes them, the stream and its response headers. The stats status decides between playing and
 * the offline toast. The artist comes from the stats song, or failing that from the stream's
 * in-band title. When neither gives one, the service retries on a timer up to its limit and then
 * takes the station name from the headers.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import localserver.LocalWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The live entry: its stats decide whether it plays, and they or the stream's own title give
 * the artist.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

    @Rule
    public TemporaryFolder web = new TemporaryFolder();

    private LocalWebServer server;
    private Host host;
    private AudioService service;

    @Before
    public void serve() throws Exception {
        // Only the folder is made here; each test writes the stats and stream files it needs.
        new File(web.getRoot(), "radio.example.com").mkdirs();
        server = LocalWebServer.start(web.getRoot());
        host = new Host();
    }

    @After
    public void stopServing() {
        server.stop();
    }

    private void write(String name, byte[] content) throws Exception {
        Files.write(new File(web.getRoot(), "radio.example.com/" + name).toPath(), content);
    }

    private void stats(String status, String song) throws Exception {
        // Status is the second field, and the tests below use "1" for online and "0" for offline.
        write("7.html", ("<html><body>5," + status + ",9,50,4,64," + song + "</body></html>").getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * The stream, with its in-band title every 16 bytes when it has one.
     */
    private void stream(String title) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // 16 bytes of audio come first, matching the icy-metaint of 16 sent in the headers.
        body.write(new byte[16]);
        byte[] block = new byte[48];
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, block, 0, text.length);
        // The length byte counts 16-byte blocks, 48 / 16 = 3, and the 48-byte title block follows,
        // padded with zeros.
        body.write(block.length / 16);
        body.write(block);
        write("index", body.toByteArray());
        // Without a title the headers leave out icy-metaint, so the stream carries no in-band
        // metadata.
        write("index.headers", (title.isEmpty() ? "icy-name: Test Radio" : "icy-metaint: 16\nicy-name: Test Radio")
                .getBytes(StandardCharsets.ISO_8859_1));
    }

    private void playLive() throws Exception {
        Podcast3643_Episode episode = host.tap(host.launch(), 3);
        service = episode.audioService;
        // The playlist is set on the service and track 3 is played through an intent, so the test
        // does not go through the screen's play button.
        service.setPlaylist(episode.playlist);
        service.play(new Intent().putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", 3));
    }

    @Test
    public void anOnlineStreamPlaysAndItsStatsGiveTheArtist() throws Exception {
        stats("1", "The Band - A Song");
        playLive();
        host.await(() -> "The Band".equals(service.getCurrentItem().getArtist()));
        assertTrue(service.isPlaying());
        Intent last = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            // The last STATE_CHANGED broadcast must already carry the artist taken from the stats.
            if (intent.getAction().endsWith(".broadcast.STATE_CHANGED")) {
                last = intent;
            }
        }
        assertEquals("The Band", ((AudioItem) last.getParcelableExtra("com.mivorio.dev86290.app238578.extra.CURRENT_ITEM")).getArtist());
    }

    @Test
    public void anOfflineStreamShowsTheOfflineError() throws Exception {
        stats("0", "");
        playLive();
        host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.app.getString(R.string.shoutcast_stream_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerState.Stopped, service.getState());
    }

    @Test
    public void withoutAnArtistInTheStatsTheStreamsOwnTitleIsUsed() throws Exception {
        stats("1", "");
        stream("Resolved Artist - Tune");
        playLive();
        host.await(() -> "Resolved Artist".equals(service.getCurrentItem().getArtist()));
        // The in-band title settles the artist on the first read, so no retry is made.
        assertEquals(0, service.retryCount);
    }

    @Test
    public void aStreamWithoutATitleIsAskedAgainUntilTheRetriesRunOut() throws Exception {
        stats("1", "");
        stream("");
        playLive();
        // The retry limit depends on the connection speed that NetworkStatus reports.
        int max = NetworkStatus.isFastConnection(service) ? AudioService.MAX_RETRIES_FAST : AudioService.MAX_RETRIES_SLOW;
        for (int attempt = 1; attempt <= max; attempt++) {
            final int expected = attempt;
            host.await(() -> service.retryCount == expected);
            // A minute of looper time runs the posted retry, which raises the count for the next
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        // A short real pause and two more idle minutes give any further retry time to run, so a
        // count still at max shows the retries have stopped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        host.idle();
        assertEquals(max, service.retryCount);
        assertEquals("Test Radio", service.getCurrentItem().getArtist());
    }
}
