package com.mivorio.dev86290.app238578;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Immutable; changes go through AudioItemBuilder. The url is the
 * track's key everywhere (cache, broadcasts): a remote address, an asset name or a file path.
 */
public final class AudioItem implements Parcelable {

    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    final String title;
    final String artist;
    final String album;
    final SourceType sourceType;
    final String path;
    final String artworkUrl;
    final String url;
    /** In seconds. */
    final int duration;
    /** Null when the track has none. */
    final String description;
    final String date;

    AudioItem(AudioItemBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        sourceType = builder.sourceType;
        path = builder.path;
        artworkUrl = builder.artworkUrl;
        url = builder.url;
        duration = builder.duration;
        description = builder.description;
        date = builder.date;
    }

    AudioItem(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        sourceType = SourceType.valueOf(in.readString());
        path = in.readString();
        artworkUrl = in.readString();
        url = in.readString();
        duration = in.readInt();
        description = in.readString();
        date = in.readString();
    }

    public static AudioItem empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The address of the source: for a live item, the stream whose stats page is read.
     */
    public String getSourceUri() {
        return url;
    }

    public SourceType getSource() {
        return sourceType;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public boolean isAsset() {
        return sourceType == SourceType.ASSET;
    }

    public boolean isLocal() {
        return sourceType == SourceType.FILE;
    }

    public boolean isLive() {
        return sourceType == SourceType.STREAM;
    }

    public boolean isRemote() {
        return sourceType == SourceType.URI || sourceType == SourceType.STREAM;
    }

    public boolean isDownloadable() {
        return sourceType == SourceType.URI;
    }

    /**
     * The same track, whatever its metadata: same source type and url.
     */
    public boolean isSameAs(AudioItem other) {
        return other != null && sourceType == other.sourceType && url.equals(other.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(sourceType.name());
        out.writeString(path);
        out.writeString(artworkUrl);
        out.writeString(url);
        out.writeInt(duration);
        out.writeString(description);
        out.writeString(date);
    }
}
