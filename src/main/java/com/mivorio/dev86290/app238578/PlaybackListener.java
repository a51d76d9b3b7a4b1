package com.mivorio.dev86290.app238578;

/**
 * Receives a stream's Shoutcast stats, on the main thread.
 */
public interface PlaybackListener {
    void onPlaybackUpdate(PlaybackInfo info);
}
