/*
 * Applies the results of a background cache load to the shared AudioCacheService. Each LOADED,
 * CANCELLED or ERROR broadcast is ignored unless its filename matches service.loadingFile, so a
 * result for a file no longer being loaded changes nothing. A matching result is passed on as an
 * AudioCache broadcast, and the loading flag and file are cleared.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver{
    final AudioCacheService service;
    
    public AudioCacheLoaderReceiver(AudioCacheService service){
        this.service = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.LOADED".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.loadingFile))
                return;
            service.currentFile = file;
            // The loaded map replaces the service's whole cache, so later reads and the download
            // receiver's containsKey checks see only the loaded entries.
            service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app238578.extra.AUDIO_CACHE");
            if(file.equals(service.pendingFile))
                service.pendingFile = "";
            // The listener is attached here because this map comes from the intent; onCreate wired
            // its listener only to the map that existed at creation.
            this.service.cache.addStateListener(new ReceiverStateListener(this));
            service.broadcastLoaded(file);
            service.loading = false;
            service.loadingFile = "";
        }else if("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.CANCELLED".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.loadingFile))
                return;
            service.broadcastCancelled(file);
            service.loading = false;
            service.loadingFile = "";
        }else if("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.ERROR".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.loadingFile))
                return;
            service.broadcastError();
            service.loading = false;
            service.loadingFile = "";
        }
    }
    
}
