package com.mivorio.dev86290.app238578;

/**
 * Receives a stream's own now-playing title, and the stream's fallback value, on the main
 * thread.
 */
public interface TrackResolveListener {
    void onTrackResolved(String value, String fallbackUrl);
}
