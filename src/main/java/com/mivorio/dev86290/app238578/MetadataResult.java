package com.mivorio.dev86290.app238578;

/**
 * Tags read from an audio file. Any of them may be null.
 */
public final class MetadataResult {

    private static final MetadataResult EMPTY = new MetadataResultBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    MetadataResult(MetadataResultBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        duration = builder.duration;
        genre = builder.genre;
    }

    /**
     * The shared result for a file that could not be read; callers compare by identity.
     */
    public static MetadataResult empty() {
        return EMPTY;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }
}
