/*
 * Drives SoundboardService through start intents that Host delivers, idling after each one so the
 * action completes, and walks one session in order: play, replay from the start, pause, skip,
 * rewind and stop, then a URL action that must start a view intent for its data. The assertions
 * read the service's state, track index and position between steps.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The soundboard service's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundboardTest {

    private final Host host = new Host();
    /**
     * Host creates this instance, and intents sent through host.app.startService reach it.
     */
    private final SoundboardService service = host.service(SoundboardService.class);

    private void send(String action, int track) {
        host.app.startService(new Intent("com.mivorio.dev86290.app238578.soundboard.action." + action)
                .setPackage(host.app.getPackageName())
                .putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", track));
        host.idle();
    }

    @Test
    public void eachActionDoesWhatItsNameSays() {
        // Two tracks, one URI and one ASSET, each with an empty description.
        service.setPlaylist(new PlaylistExpander("sounds", "Sounds").setTracks(
                new String[] {"http://soundboard.example.com/bell.mp3", "episode3.wav"}, new String[] {"Bell", "Tone"},
                new String[] {"", ""}, new String[] {"URI", "ASSET"}).build());
        send("PLAY", 0);
        assertTrue(service.isPlaying());
        // Moving the looper's clock 2 s on must move the play position to at least 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(service.getPosition() >= 2000);

        // PLAY on the track already playing restarts it, so the position drops back under one
        // second.
        send("PLAY", 0);
        assertTrue(service.isPlaying());
        assertTrue(service.getPosition() < 1000);

        send("PAUSE", 0);
        assertTrue(service.isPaused());
        send("SKIP", 0);
        // SKIP moves from index 0 to 1 and keeps playing.
        assertEquals(1, service.getTrackIndex());
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // REWIND after 2 s on track 1 must bring the position back under one second.
        send("REWIND", 1);
        assertTrue(service.getPosition() < 1000);
        send("STOP", 1);
        assertEquals(PlayerState.Stopped, service.getState());

        // The URL action carries its address as the intent's data, and the service must open a
        // view intent on it.
        host.app.startService(new Intent("com.mivorio.dev86290.app238578.soundboard.action.URL",
                Uri.parse("http://soundboard.example.com/sounds")).setPackage(host.app.getPackageName()));
        host.idle();
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://soundboard.example.com/sounds", view.getDataString());
    }
}
