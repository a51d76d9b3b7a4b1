/*
 * Applies the results of a background cache save to AudioCacheService and then starts any load
 * queued by selectCache. Broadcasts whose filename differs from service.savingFile are dropped.
 * Saved, cancelled and failed saves all clear the saving state and go on to the pending load, so
 * switching caches proceeds even when saving the old file did not succeed.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver{
    final AudioCacheService service;
    
    public AudioCacheSaverReceiver(AudioCacheService service){
        this.service = service;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.SAVED".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.savingFile))
                return;
            service.broadcastSaved(file);
            service.saving = false;
            service.savingFile = "";
            // This is the second half of a cache switch. With currentFile a.dat,
            // selectCache(b.dat) set pendingFile to b.dat and saved a.dat; once that save reports
            // back, b.dat is loaded here.
            if(service.pendingFile != null && service.pendingFile.length() > 0){
                service.loadCache(service.pendingFile);
                // Cleared here as well because loadCache returns early, without clearing it, when
                // the file is already being loaded.
                service.pendingFile = "";
            }
        }else if("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.CANCELLED".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.savingFile))
                return;
            service.broadcastCancelled(file);
            service.saving = false;
            service.savingFile = "";
            if(service.pendingFile != null && service.pendingFile.length() > 0){
                service.loadCache(service.pendingFile);
                service.pendingFile = "";
            }
        }else if("com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.ERROR".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if(file == null || !file.equals(service.savingFile))
                return;
            service.broadcastError();
            service.saving = false;
            service.savingFile = "";
            if(service.pendingFile != null && service.pendingFile.length() > 0){
                service.loadCache(service.pendingFile);
                service.pendingFile = "";
            }
        }
    }
    
}
