/*
 * Turns a file deletion result into cache updates and a broadcast of either the deletion or an
 * error.
 */
package com.mivorio.dev86290.app238578;

final class DeleteCallback implements DeleteListener {

    final AudioCacheService service;
    final String key;
    final String path;

    DeleteCallback(final AudioCacheService boundService, final String uri, final String filePath) {
        service = boundService;
        key = uri;
        path = filePath;
    }

    @Override
    public void onDeleteResult(final boolean result) {
        // On success the key's flag is cleared and its state reset to READY before the broadcast.
        if(result) {
            service.cache.putBoolean(key, false);
            service.cache.putState(key, CacheStatus.READY);
            service.broadcastDeleted(key, path);
        } else {
            service.broadcastErrorMessage(key, "Unable to delete file: '" + path + "'");
        }
    }
}
