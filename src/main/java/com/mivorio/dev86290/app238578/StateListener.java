package com.mivorio.dev86290.app238578;

public interface StateListener {
    /**
     * The implementations broadcast the change first, then forward it to the service
     * listener if one is set.
     */
    void onStateChanged(final String key, final CacheStatus status);
}
