/*
 * Saves and restores one playlist as a versioned binary record in the app's private files: write
 * streams the header strings, an item count and each item's fields, and read takes them back in
 * the same order. The state field tracks a read as it runs, so a cancel can stop the item loop
 * between items, and isInvalid reports that outcome. Each string is written with a presence flag,
 * so null fields survive the round trip.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as saved in the app's files, with the time it was written. read throws
 * FileNotFoundException for a missing file; a store cancelled while it works is invalid.
 */
final class PlaylistStore {

    /**
     * Written first by write and checked first by read, so a file with any other leading int is
     * refused before any field is parsed.
     */
    private static final int VERSION = 1;

    /**
     * Volatile so that a CANCELLED set from another thread is seen by the item loop in read
     * without locking.
     */
    volatile TaskState state = TaskState.PENDING;
    long timestamp;
    String id;
    String name;
    String title;
    String image;
    String description;
    String link;
    List<AudioItem> items = new ArrayList<>();

    PlaylistStore() {
    }

    /**
     * Copies the playlist's fields; items is the same list object, not a copy, so later changes to
     * it show in both.
     */
    PlaylistStore(Playlist playlist) {
        id = playlist.id;
        name = playlist.name;
        title = playlist.title;
        image = playlist.image;
        description = playlist.description;
        link = playlist.link;
        items = playlist.items;
    }

    boolean isInvalid() {
        return state == TaskState.CANCELLED;
    }

    /**
     * Reads the file; a cancel between items stops the read and leaves the store invalid.
     */
    void read(Context context, String filename) throws IOException {
        // Marked RUNNING before the file is opened, so a missing file or a bad version still moves
        // the state to ERROR in the catch below.
        state = TaskState.RUNNING;
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(context.openFileInput(filename)))) {
            if (in.readInt() != VERSION) {
                throw new IOException("Unknown playlist file version");
            }
            timestamp = in.readLong();
            id = readString(in);
            name = readString(in);
            title = readString(in);
            image = readString(in);
            description = readString(in);
            link = readString(in);
            int count = in.readInt();
            // A fresh list replaces the old one before the loop, so a cancelled read leaves only
            // the items read so far.
            items = new ArrayList<>();
            // The loop condition checks for a cancel before each item, so a cancel stops the read
            // after at most one more item.
            for (int i = 0; i < count && !isInvalid(); i++) {
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.title = readString(in);
                builder.artist = readString(in);
                builder.album = readString(in);
                // The source type is stored by its enum constant name and turned back into the
                // constant here.
                builder.sourceType = SourceType.valueOf(readString(in));
                builder.path = readString(in);
                builder.artworkUrl = readString(in);
                builder.url = readString(in);
                builder.duration = in.readInt();
                builder.description = readString(in);
                builder.date = readString(in);
                items.add(builder.build());
            }
            // A cancelled read keeps CANCELLED rather than DONE, so isInvalid stays true for it.
            if (!isInvalid()) {
                state = TaskState.DONE;
            }
        } catch (IOException e) {
            state = TaskState.ERROR;
            throw e;
        }
    }

    /**
     * Writes the playlist with the current time as its timestamp.
     */
    void write(DataOutputStream out) throws IOException {
        out.writeInt(VERSION);
        // The stored timestamp is the time of writing; the timestamp field is not changed.
        out.writeLong(System.currentTimeMillis());
        writeString(out, id);
        writeString(out, name);
        writeString(out, title);
        writeString(out, image);
        writeString(out, description);
        writeString(out, link);
        // The count comes before the items so that read knows how many records follow; each record
        // is nine strings and one int, in the order read expects.
        out.writeInt(items.size());
        for (AudioItem item : items) {
            writeString(out, item.title);
            writeString(out, item.artist);
            writeString(out, item.album);
            writeString(out, item.sourceType.name());
            writeString(out, item.path);
            writeString(out, item.artworkUrl);
            writeString(out, item.url);
            out.writeInt(item.duration);
            writeString(out, item.description);
            writeString(out, item.date);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        // Mirror of writeString: a false flag means null, with nothing after it.
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // Example: null is one false byte; "ab" is a true byte, a two-byte length of 2, then the
        // bytes of a and b in modified UTF-8, as writeUTF lays them out.
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }
}
