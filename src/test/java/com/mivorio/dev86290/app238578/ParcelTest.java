/*
 * Round-trips Playlist, AudioItem and AudioCacheMap through an Android Parcel and checks that the
 * object each type's CREATOR reads back keeps the fields set before writing. roundTrip writes,
 * rewinds and reads, so each test holds only if writeToParcel and createFromParcel handle the same
 * fields in the same order. The playlist and item data come from PlaylistManagerTest.playlist().
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the services hand each other survives a trip through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so without this rewind createFromParcel
        // would start reading past the written data.
        parcel.setDataPosition(0);
        // The unchecked cast lets callers assign the result straight to the concrete type; a
        // creator of the wrong type fails with ClassCastException at the caller's assignment.
        T copy = (T) creator.createFromParcel(parcel);
        // The parcel returns to the pool here, so the copy must be fully read from it before this
        // call.
        parcel.recycle();
        return copy;
    }

    @Test
    public void playlistKeepsItsItemsAndCurrentTrack() {
        Playlist playlist = PlaylistManagerTest.playlist();
        playlist.currentIndex = 1;
        playlist.state = PlayerState.Paused;
        Playlist copy = roundTrip(playlist, Playlist.CREATOR);
        assertTrue(copy.isSame(playlist));
        assertEquals(1, copy.getCurrentIndex());
        assertEquals(PlayerState.Paused, copy.getState());
        assertEquals("About", copy.getDescription());
    }

    @Test
    public void audioItemKeepsEveryField() {
        // Item 1 of the shared playlist is the ASSET item "Two" with description "The second", so
        // the isAsset and description checks show the builder copied those fields from the item as
        // well as carrying the artist and date set here.
        AudioItemBuilder builder = new AudioItemBuilder(PlaylistManagerTest.playlist().getItem(1));
        builder.artist = "Artist";
        builder.date = "2026-11-02";
        AudioItem copy = roundTrip(builder.build(), AudioItem.CREATOR);
        assertTrue(copy.isAsset());
        assertEquals("Artist", copy.getArtist());
        assertEquals("2026-11-02", copy.getDate());
        assertEquals("The second", copy.getDescription());
    }

    @Test
    public void audioCacheMapKeepsItsEntries() {
        AudioCacheMap map = new AudioCacheMap();
        map.putString("http://a/1.mp3", "/cache/1.mp3");
        // The first URL gets a path, a flag, and a number with a state; the second gets only a
        // state, and after the trip its isFileReady is expected to be false.
        map.putBoolean("http://a/1.mp3", true);
        map.putIntWithState("http://a/1.mp3", 1500, CacheStatus.DOWNLOADED);
        map.putState("http://a/2.mp3", CacheStatus.QUEUED);
        AudioCacheMap copy = roundTrip(map, AudioCacheMap.CREATOR);
        assertEquals("/cache/1.mp3", copy.getPath("http://a/1.mp3"));
        assertEquals(1500, copy.getInt("http://a/1.mp3"));
        assertEquals(CacheStatus.DOWNLOADED, copy.getState("http://a/1.mp3"));
        assertEquals(CacheStatus.QUEUED, copy.getState("http://a/2.mp3"));
        assertEquals(false, copy.isFileReady("http://a/2.mp3"));
        assertEquals(map.getFolder(), copy.getFolder());
    }
}
