package com.mivorio.dev86290.app238578;

/**
 * Receives the artist of a stream's own now-playing title, and the stream's name, on the main
 * thread.
 */
public interface TrackResolveListener {
    void onTrackResolved(String artist, String streamName);
}
