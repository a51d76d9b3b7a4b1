/*
 * Drives the episode screen through a Host that binds its audio and cache services and delivers
 * their start intents. Each test launches the four-entry playlist and taps a row to open the
 * episode screen for that track. It then clicks views or menu items and waits with Host.await
 * until the service and screen reach the expected state. Metadata registered for the second
 * episode gives it the duration that the screen shows as its total time.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The episode screen and the audio service behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {

    /**
     * The second episode's URL is the key for the metadata registered in launch and for the
     * position the cache service saves.
     */
    static final String EPISODE2 = "http://podcast.example.com/episodes/episode2.mp3";

    private Host host;
    private Podcast3643 podcast;

    @Before
    public void launch() throws Exception {
        // 1800000 ms is 30 minutes, which showsTheTappedEpisode reads back as "30:00". It is
        // registered before launch so it is in place when the screen asks for it.
        ShadowMediaMetadataRetriever.addMetadata(EPISODE2, MediaMetadataRetriever.METADATA_KEY_DURATION, "1800000");
        ShadowMediaMetadataRetriever.addMetadata(EPISODE2, MediaMetadataRetriever.METADATA_KEY_DATE, "20261102T120000.000Z");
        host = new Host();
        podcast = host.launch();
    }

    private static String text(Podcast3643_Episode episode, int id) {
        return ((TextView) episode.findViewById(id)).getText().toString();
    }

    private static boolean shown(Podcast3643_Episode episode, int id) {
        return episode.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void select(Podcast3643_Episode episode, int id) {
        // The plain test menu item is wrapped into the item type the activity's handler takes, and
        // host.idle then delivers any service intent the item sent.
        episode.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
        host.idle();
    }

    @Test
    public void showsTheTappedEpisode() throws Exception {
        Podcast3643_Episode episode = host.tap(podcast, 1);
        assertEquals("Episode 2: The Studio", text(episode, R.id.title_text));
        // Row 1 is the second of four tracks, so the counter reads "2 of 4".
        assertEquals("2 of 4", text(episode, R.id.track_text));
        assertTrue(text(episode, R.id.date_text).length() > 0);
        assertEquals("A visit to the studio where the show is made.", text(episode, R.id.description_text));
        assertEquals("30:00", text(episode, R.id.time_total));

        // Row 3 is the live entry, which has no description, so the screen shows the
        // no_description string.
        Podcast3643_Episode live = host.tap(podcast, 3);
        assertEquals(live.getString(R.string.no_description), text(live, R.id.description_text));
    }

    @Test
    public void withoutATrackIndexTheContextMenuStillOpens() throws Exception {
        // Unlike the intent a tap sends, this one carries the playlist but no TRACK_INDEX extra.
        Intent intent = new Intent(host.app, Podcast3643_Episode.class).putExtra("PLAYLIST", podcast.playlist);
        Podcast3643_Episode episode = Robolectric.buildActivity(Podcast3643_Episode.class, intent).setup().get();
        host.await(() -> episode.audioService != null && episode.cacheService != null);
        // performLongClick returns true only when a long-click listener handled the event.
        assertTrue(episode.findViewById(R.id.play).performLongClick());
    }

    @Test
    public void aBundledEpisodePlaysBeforeTheCacheServiceIsBound() throws Exception {
        Podcast3643_Episode episode = host.tap(podcast, 2);
        // Clearing cacheService stands for the time before that binding arrives, and row 2 is the
        // bundled episode, so play must still start.
        episode.cacheService = null;
        episode.findViewById(R.id.play).performClick();
        host.await(episode.audioService::isPlaying);
    }

    @Test
    public void playPauseSeekRewindStopAndMoveOn() throws Exception {
        Podcast3643_Episode episode = host.tap(podcast, 1);
        AudioService service = episode.audioService;

        episode.findViewById(R.id.play).performClick();
        host.await(service::isPlaying);
        assertEquals(EPISODE2, service.getCurrentItem().getUrl());
        // The second episode was never downloaded, so it plays from its URL as a stream.
        assertTrue(service.isStreaming());
        assertTrue(shown(episode, R.id.pause));
        assertFalse(shown(episode, R.id.play));
        assertEquals(episode.getString(R.string.status_streaming), text(episode, R.id.status_text));

        episode.findViewById(R.id.pause).performClick();
        host.idle();
        assertTrue(service.isPaused());
        assertTrue(shown(episode, R.id.play));
        assertEquals(episode.getString(R.string.status_paused), text(episode, R.id.status_text));

        episode.findViewById(R.id.play).performClick();
        host.await(service::isPlaying);
        SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
        // Calling the listener with fromUser true stands for a user's drag to 30000 ms. The screen
        // stores that position in the cache service under the URL and shows "0:30" at once, and
        // the player reaches it on the next idle.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        assertEquals(30000, episode.cacheService.getInt(EPISODE2));
        assertEquals("0:30", text(episode, R.id.time_current));
        host.idle();
        assertTrue(service.getPosition() >= 30000);

        select(episode, R.id.rewind);
        // Rewind goes back to the start, and the bound of under 1000 ms allows for time played
        // since.
        assertTrue(service.getPosition() < 1000);

        ShadowMediaPlayer player = shadowOf(service.player);
        // Firing completion makes the service move on to the next track, index 2, and the screen
        // follows with its title.
        player.invokeCompletionListener();
        host.await(service::isPlaying);
        assertEquals(2, service.getTrackIndex());
        assertEquals("Episode 3: A Short Tone", text(episode, R.id.title_text));

        // After the screen is moved to track 0, goto_current_track must bring back the playing
        // track, shown as "3 of 4".
        episode.playTrack(0);
        select(episode, R.id.goto_current_track);
        assertEquals("3 of 4", text(episode, R.id.track_text));

        select(episode, R.id.stop);
        assertEquals(PlayerState.Stopped, service.getState());
        assertTrue(shown(episode, R.id.play));
    }
}
