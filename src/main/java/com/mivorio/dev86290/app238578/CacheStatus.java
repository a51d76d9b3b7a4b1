package com.mivorio.dev86290.app238578;

import android.content.Context;

/**
 * State of one cached audio file, as the cache stores it and the screens show it. Broadcasts
 * carry the constant's name.
 */
public enum CacheStatus {
    NONE(R.string.status_none),
    QUEUED(R.string.status_queued),
    DOWNLOADING(R.string.status_downloading),
    DOWNLOADED(R.string.status_downloaded),
    CANCELLED(R.string.status_cancelled),
    ERROR(R.string.status_error),
    READY(R.string.status_ready),
    PLAYING(R.string.status_playing),
    STREAMING(R.string.status_streaming),
    PAUSED(R.string.status_paused),
    STOPPED(R.string.status_stopped);

    private final int textId;

    CacheStatus(int textId) {
        this.textId = textId;
    }

    /**
     * The label shown in the status line.
     */
    public String getText(Context context) {
        return context.getString(textId);
    }
}
