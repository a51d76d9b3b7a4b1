package com.mivorio.dev86290.app238578;

/**
 * Receives whether a BackgroundTask deleted its file.
 */
public interface DeleteListener {
    void onDeleteResult(boolean result);
}
