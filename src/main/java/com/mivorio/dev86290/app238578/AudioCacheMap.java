/*
 * Keeps one CacheItem per key in memory, together with a folder path, and can write itself to a
 * Parcel and be rebuilt from one. AudioCacheSaver and AudioCacheLoader use that parcel form for
 * the file. Each put method changes one field: edit copies the stored item into a builder, or
 * starts a new one, so the other fields keep their values when the rebuilt item replaces the old
 * one. Reads of a key that is not stored fall back to CacheItem.empty() rather than null. Only
 * putState notifies the listener.
 */
package com.mivorio.dev86290.app238578;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache: CacheItems by file URL, and the folder the downloaded files go to. A state
 * change is reported to the one StateListener.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {

    /**
     * A shared instance built when the class loads, with its folder taken from the external
     * storage path at that moment.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

    /**
     * Keys are the audio file URLs, the same strings that getDownloadPath turns into file names.
     */
    private final Map<String, CacheItem> items = new HashMap<>();
    private final String folder;
    private StateListener listener;

    public AudioCacheMap() {
        folder = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.mivorio.dev86290.app238578/cache/audio").getAbsolutePath();
    }

    /**
     * Reads in the exact order writeToParcel writes: folder, count, then a key and an item for
     * each entry. The folder comes from the parcel and is not computed again.
     */
    AudioCacheMap(Parcel in) {
        folder = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            items.put(key, new CacheItem(in));
        }
    }

    private CacheItemBuilder edit(String key) {
        CacheItem item = items.get(key);
        // A new builder gives a key's first put the builder's defaults for every field it does not
        // set.
        return item != null ? new CacheItemBuilder(item) : new CacheItemBuilder();
    }

    @Override
    public String getFolder() {
        return folder;
    }

    @Override
    public void addStateListener(StateListener listener) {
        // Only one listener is kept, so a second call replaces the first.
        this.listener = listener;
    }

    @Override
    public void putString(String key, String value) {
        CacheItemBuilder builder = edit(key);
        builder.path = value;
        items.put(key, builder.build());
    }

    @Override
    public void putBoolean(String key, boolean value) {
        CacheItemBuilder builder = edit(key);
        builder.ready = value;
        items.put(key, builder.build());
    }

    @Override
    public void putInt(String key, int value) {
        CacheItemBuilder builder = edit(key);
        builder.position = value;
        items.put(key, builder.build());
    }

    @Override
    public void putState(String key, CacheStatus state) {
        CacheItemBuilder builder = edit(key);
        builder.status = state;
        items.put(key, builder.build());
        // The listener is called after the item is stored, so reading getState from inside the
        // callback gives the new state.
        if (listener != null) {
            listener.onStateChanged(key, state);
        }
    }

    @Override
    public void putIntWithState(String key, int value, CacheStatus state) {
        // The position is stored first, so a listener woken by putState already sees it.
        putInt(key, value);
        putState(key, state);
    }

    @Override
    public String getString(String key) {
        return getCacheItem(key).path;
    }

    @Override
    public boolean containsKey(String key) {
        return items.containsKey(key);
    }

    @Override
    public CacheItem getCacheItem(String key) {
        CacheItem item = items.get(key);
        // For example, an unknown key gives the empty item's path, state, ready flag and position
        // instead of throwing.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public CacheStatus getState(String key) {
        return getCacheItem(key).status;
    }

    /**
     * The stored file path, or "" while the file is not ready.
     */
    @Override
    public String getPath(String key) {
        // For example, a key that has a path stored but whose ready flag is false yields "".
        return isFileReady(key) ? getString(key) : "";
    }

    @Override
    public boolean isFileReady(String key) {
        return getCacheItem(key).ready;
    }

    @Override
    public int getInt(String key) {
        return getCacheItem(key).position;
    }

    /**
     * The path in the cache folder that the file at the URL key downloads to.
     */
    @Override
    public String getDownloadPath(String key) {
        return new File(folder, URLUtil.guessFileName(key, null, null)).getAbsolutePath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(folder);
        out.writeInt(items.size());
        // HashMap order is unspecified, but the count is written first and each entry carries its
        // own key, so the reader does not depend on order.
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            out.writeString(entry.getKey());
            entry.getValue().writeToParcel(out, flags);
        }
    }
}
