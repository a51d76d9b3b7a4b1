/*
 * Collects a podcast's details and tracks through chained setters. build then turns each track
 * builder into an AudioItem, reads tags from the file only for URI tracks, and wraps the items in
 * a Playlist. The volatile state moves from PENDING to RUNNING to DONE. cancel sets CANCELLED,
 * which build checks before each track, so a cancelled build returns null and the items made so
 * far are dropped. The setters should finish before build starts, because build walks the same
 * track list.
 */
package com.mivorio.dev86290.app238578;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds a podcast's playlist from its resource arrays (one entry per track in each) and reads
 * each remote episode's duration, date, artist and album from the file itself. That read is why
 * the playlist manager saves the result. cancel may come from another thread; build then stops
 * between tracks.
 */
final class PlaylistExpander {

    private final String id;
    private final String name;
    private String title;
    private String image;
    private String description;
    private String link;
    private final List<AudioItemBuilder> tracks = new ArrayList<>();
    private volatile TaskState state = TaskState.PENDING;

    PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    PlaylistExpander setTitle(String title) {
        this.title = title;
        return this;
    }

    PlaylistExpander setImage(String image) {
        this.image = image;
        return this;
    }

    PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistExpander setLink(String link) {
        this.link = link;
        return this;
    }

    /**
     * Track types are SourceType names. An empty description is none.
     */
    PlaylistExpander setTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
        // The four arrays run in parallel. files sets the count, and any shorter array makes the
        // indexing throw.
        for (int i = 0; i < files.length; i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.url = files[i];
            builder.title = titles[i];
            builder.description = descriptions[i].length() > 0 ? descriptions[i] : null;
            // A type name that is not a SourceType constant makes valueOf throw
            // IllegalArgumentException.
            builder.sourceType = SourceType.valueOf(trackTypes[i]);
            // Local tracks also get their file as the path, and remote tracks leave the path
            // unset.
            if (builder.sourceType.isLocal()) {
                builder.path = files[i];
            }
            // Tracks are appended, so a second setTracks call adds to the first set rather than
            // replacing it.
            tracks.add(builder);
        }
        return this;
    }

    /**
     * Null when cancelled.
     */
    Playlist build() {
        state = TaskState.RUNNING;
        List<AudioItem> items = new ArrayList<>();
        for (AudioItemBuilder builder : tracks) {
            if (isCancelled()) {
                return null;
            }
            // Only URI tracks cost a read of the file. Other types keep just the values from the
            // arrays.
            if (builder.sourceType == SourceType.URI) {
                readMetadata(builder);
            }
            items.add(builder.build());
        }
        state = TaskState.DONE;
        return new Playlist(id, name, title, image, description, link, items);
    }

    private static void readMetadata(AudioItemBuilder builder) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Opens the URL with an empty header map. A source that cannot be opened raises a
            // runtime exception, which the catch below absorbs.
            mmr.setDataSource(builder.url, new HashMap<String, String>());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // The retriever gives milliseconds and the builder keeps whole seconds, truncated:
                // "245900" becomes 245. A non-numeric value throws NumberFormatException, which
                // the catch below absorbs.
                builder.duration = (int) (Long.parseLong(duration) / 1000);
            }
            String date = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (date != null) {
                builder.date = date;
            }
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (artist != null) {
                builder.artist = artist;
            }
            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (album != null) {
                builder.album = album;
            }
        } catch (RuntimeException e) {
            // An episode that can't be read keeps its details from the arrays alone.
            e.printStackTrace();
        } finally {
            try {
                // Runs after success or failure, so the retriever is released for every track it
                // opened.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    /**
     * Only sets the flag. build notices it at its next check, so the track being read at that
     * moment finishes its read first.
     */
    void cancel() {
        state = TaskState.CANCELLED;
    }
}
