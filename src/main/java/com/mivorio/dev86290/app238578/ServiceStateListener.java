/*
 * Cache state listener bound directly to the cache service; a null service listener skips only the
 * forwarding, never the broadcast.
 */
package com.mivorio.dev86290.app238578;

final class ServiceStateListener implements StateListener {

    final AudioCacheService service;

    ServiceStateListener(final AudioCacheService boundService) {
        service = boundService;
    }

    @Override
    public void onStateChanged(final String key, final CacheStatus status) {
        service.broadcastStatusChange(key, status);
        if(service.listener != null) {
            service.listener.onStateChanged(key, status);
        }
    }
}
