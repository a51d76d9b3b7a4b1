package com.mivorio.dev86290.app238578;

/**
 * Where an audio item comes from. The podcast's track types array names these constants.
 */
public enum SourceType {
    /** A remote file, downloadable into the cache. */
    URI,
    /** A file bundled in the app's assets. */
    ASSET,
    /** A file on the device. */
    FILE,
    /** A live stream with a Shoutcast stats page. */
    STREAM;

    public boolean isLocal() {
        return this == ASSET || this == FILE;
    }
}
