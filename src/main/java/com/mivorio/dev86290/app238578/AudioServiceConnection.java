/*
 * Tracks the audio service's binding to the cache service.
 */
package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final AudioService service;

    AudioServiceConnection(AudioService svc) {
        service = svc;
    }

    @Override
    public final void onServiceConnected(ComponentName comp, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; any other type
        // throws ClassCastException.
        service.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName comp) {
        // Both fields are cleared together, so callers see no service reference once the binding
        // is lost.
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
