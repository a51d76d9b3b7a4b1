/*
 * Robolectric tests that play an episode from the podcast list and check the audio service's
 * handling of audio focus. They also check how the service fills in the artist of an asset track,
 * including the state broadcast that carries the current item.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The audio service's own work: audio focus and the artist of what it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private Host host;
    private Podcast3643 podcast;

    @Before
    public void launch() throws Exception {
        host = new Host();
        podcast = host.launch();
    }

    /**
     * Taps a row, presses Play and waits until the service reports playing, then returns that
     * episode's service.
     */
    private AudioService play(int row) throws Exception {
        Podcast3643_Episode episode = host.tap(podcast, row);
        episode.findViewById(R.id.play).performClick();
        host.await(episode.audioService::isPlaying);
        return episode.audioService;
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() throws Exception {
        AudioService service = play(0);
        // A transient loss pauses rather than stops, so regaining focus can resume playback.
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.idle();
        assertTrue(service.isPaused());
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        host.idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void anAssetTracksArtistComesFromItsMetadata() throws Exception {
        // Row 2 plays an asset track; the shadow retriever answers with this artist for the data
        // source key registered here.
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone Maker");
        AudioService service = play(2);
        host.await(() -> "Tone Maker".equals(service.getCurrentItem().getArtist()));
        Intent last = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            // Keeping the latest state broadcast means the assertion checks the item sent after
            // the artist was filled in.
            if (intent.getAction().endsWith(".broadcast.STATE_CHANGED")) {
                last = intent;
            }
        }
        AudioItem item = last.getParcelableExtra("com.mivorio.dev86290.app238578.extra.CURRENT_ITEM");
        assertEquals("Tone Maker", item.getArtist());
    }
}
