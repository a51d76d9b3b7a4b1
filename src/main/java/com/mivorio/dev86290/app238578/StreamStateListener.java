package com.mivorio.dev86290.app238578;

/**
 * Receives a stream's Shoutcast stats before the stream is started, on the main thread.
 */
public interface StreamStateListener {
    void onStreamState(PlaybackInfo state);
}
