package com.mivorio.dev86290.app238578;

/**
 * Interface for cached storage of audio items and related resources.
 */
public interface AudioCacheStore {

    // Basic item getters and setters.
    String getFolder();

    void putString(String key, String value);
    /**
     * Registered listeners receive the key and new CacheStatus. The service's listeners relay
     * these as broadcasts.
     */
    void addStateListener(StateListener listener);
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    String getString(String key);
    boolean containsKey(String key);

    /**
     * Cache-specific getters and setters.
     */
    CacheItem getCacheItem(String key);
    void putState(String key, CacheStatus state);
    /**
     * Sets an int value and its state under the same key in one call.
     */
    void putIntWithState(String key, int value, CacheStatus state);
    CacheStatus getState(String key);
    String getPath(final String key);
    boolean isFileReady(final String key);
    int getInt(final String key);

    /**
     * Media-specific getters and setters.
     */
    String getDownloadPath(final String key);
}
