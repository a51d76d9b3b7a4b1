/*
 * Mutable field bag for making AudioItem instances: start empty or from an existing item, set
 * fields directly, then call build, which hands the builder to the AudioItem constructor.
 */
package com.mivorio.dev86290.app238578;

/**
 * Builder pattern class for AudioItem.
 */
public final class AudioItemBuilder {

    String title;
    String artist;
    String album;
    SourceType sourceType;
    String path;
    String artworkUrl;
    String url;
    int duration;
    String description;
    String date;

    /**
     * Defaults are empty strings, URI source type and zero duration; description is left null.
     */
    public AudioItemBuilder() {
        this.title = "";
        this.artist = "";
        this.album = "";
        this.sourceType = SourceType.URI;
        this.path = "";
        this.artworkUrl = "";
        this.url = "";
        this.duration = 0;
        this.date = "";
    }
    
    /**
     * Copies every field, so a caller can change one field such as artist and rebuild; a null item
     * throws NullPointerException.
     */
    public AudioItemBuilder(final AudioItem item) {
        this.title = item.title;
        this.artist = item.artist;
        this.album = item.album;
        this.sourceType = item.sourceType;
        this.path = item.path;
        this.artworkUrl = item.artworkUrl;
        this.url = item.url;
        this.duration = item.duration;
        this.description = item.description;
        this.date = item.date;
    }

    public AudioItem build() {
        return new AudioItem(this);
    }
}
