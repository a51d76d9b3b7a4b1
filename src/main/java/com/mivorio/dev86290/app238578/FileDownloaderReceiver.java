/*
 * Turns FileDownloader progress broadcasts into state changes on the shared AudioCacheService map
 * and, for some of them, into AudioCache broadcasts. Every branch first drops broadcasts with no
 * URI or with a URI that is not a key of service.cache, which after a load is the newly loaded
 * map. DOWNLOADING and DOWNLOADED are rebroadcast with the target path. CANCELLED only records its
 * state, and ERROR records its state and sends an error broadcast.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver{
    final AudioCacheService service;
    
    public FileDownloaderReceiver(AudioCacheService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADING".equals(action)){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            // A key absent from the current map, for instance one left out of a cache file loaded
            // since the download began, leaves the map unchanged.
            if(fromUri == null || fromUri.length() <= 0 || !service.cache.containsKey(fromUri))
                return;
            String filePath = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.TO_PATH");
            service.cache.putState(fromUri, CacheStatus.DOWNLOADING);
            service.broadcastDownloading(fromUri, filePath);
        }
        if("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADED".equals(action)){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if(fromUri == null || fromUri.length() <= 0 || !service.cache.containsKey(fromUri))
                return;
            String filePath = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.TO_PATH");
            // The boolean is set alongside the DOWNLOADED state; deleteItem sets it back to false
            // when it finds the file missing.
            service.cache.putBoolean(fromUri, true);
            service.cache.putState(fromUri, CacheStatus.DOWNLOADED);
            // Download complete; tell the listeners
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
            service.broadcastDownloaded(fromUri, filePath, autoplay);
        }else if("com.mivorio.dev86290.app238578.FileDownloader.broadcast.CANCELLED".equals(action)){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if(fromUri == null || fromUri.length() <= 0 || !service.cache.containsKey(fromUri))
                return;
            service.cache.putState(fromUri, CacheStatus.CANCELLED);
        }else if("com.mivorio.dev86290.app238578.FileDownloader.broadcast.ERROR".equals(action)){
            String fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if(fromUri == null || fromUri.length() <= 0 || !service.cache.containsKey(fromUri))
                return;
            service.cache.putState(fromUri, CacheStatus.ERROR);
            String message = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE");
            // A present, non-empty error message selects broadcastFileError; otherwise the generic
            // broadcastError with an empty FILE extra is sent.
            if(message != null && message.length() > 0)
                service.broadcastFileError(message);
            else
                service.broadcastError();
        }
    }
    
}
