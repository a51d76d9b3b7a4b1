/*
 * Gathers the six tags of a MetadataResult through chained setters that each return the same
 * builder. build passes the builder to MetadataResult's constructor, which copies the fields as
 * they stand, and any tag never set stays null.
 */
package com.mivorio.dev86290.app238578;

/**
 * Builder for MetadataResult.
 */
final class MetadataResultBuilder {
    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;

    MetadataResultBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    MetadataResultBuilder withArtist(String artist) {
        this.artist = artist;
        return this;
    }

    MetadataResultBuilder withAlbum(String album) {
        this.album = album;
        return this;
    }

    MetadataResultBuilder withYear(String year) {
        this.year = year;
        return this;
    }

    MetadataResultBuilder withDuration(String duration) {
        this.duration = duration;
        return this;
    }

    MetadataResultBuilder withGenre(String genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Each call makes a new result from the current fields, so changing the builder later leaves
     * results already built as they were.
     */
    MetadataResult build() {
        return new MetadataResult(this);
    }
}
