/*
 * Cache state listener that reaches the service through the receiver it was built with; the
 * broadcast runs even when the service has no listener.
 */
package com.mivorio.dev86290.app238578;

final class ReceiverStateListener implements StateListener {

    final AudioCacheLoaderReceiver receiver;

    ReceiverStateListener(final AudioCacheLoaderReceiver boundReceiver) {
        receiver = boundReceiver;
    }

    @Override
    public void onStateChanged(final String key, final CacheStatus status) {
        receiver.service.broadcastStatusChange(key, status);
        if (receiver.service.listener != null) {
            receiver.service.listener.onStateChanged(key, status);
        }
    }
}
