package com.mivorio.dev86290.app238578;

/**
 * Receives the metadata that a MetadataTask read, on the main thread.
 */
public interface MetadataListener {
    void onMetadataLoaded(MetadataResult result);
}
