package com.mivorio.dev86290.app238578;

/**
 * How an uncached remote episode is played: streamed, or downloaded first and then played.
 */
public enum PlayMode {
    STREAM,
    DOWNLOAD
}
