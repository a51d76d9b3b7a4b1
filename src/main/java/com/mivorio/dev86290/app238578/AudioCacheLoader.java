/*
 * Reads the file named by FILENAME whole into memory and rebuilds an AudioCacheMap from those
 * bytes through a Parcel. The reply starts as ERROR and changes action only once the map is built,
 * so a missing name, a missing file, a read failure or unreadable data all lead to ERROR. The
 * cancelled flag is checked only after parsing, so a load that finishes after onDestroy still
 * reads the file but answers CANCELLED without the map.
 */
package com.mivorio.dev86290.app238578;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the audio cache map that AudioCacheSaver wrote to the app's file FILENAME and answers
 * with LOADED (FILENAME, AUDIO_CACHE), CANCELLED (the service went away meanwhile) or ERROR
 * (FILENAME), a missing file included.
 */
public class AudioCacheLoader extends IntentService {

    /**
     * onDestroy sets this on the main thread while onHandleIntent reads it on the IntentService
     * worker thread, so it is volatile.
     */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
        Intent reply = new Intent("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.ERROR");
        if (file != null) {
            Parcel parcel = Parcel.obtain();
            try (FileInputStream in = openFileInput(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB chunks, and read returns -1 at the end of the file,
                // which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                parcel.unmarshall(bytes.toByteArray(), 0, bytes.size());
                // unmarshall leaves the data position at the end of the bytes, so it is reset to 0
                // before AudioCacheMap reads the fields back in the order writeToParcel wrote
                // them.
                parcel.setDataPosition(0);
                AudioCacheMap cache = new AudioCacheMap(parcel);
                if (cancelled) {
                    reply.setAction("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.CANCELLED");
                } else {
                    reply.setAction("com.mivorio.dev86290.app238578.AudioCacheLoader.broadcast.LOADED");
                    reply.putExtra("com.mivorio.dev86290.app238578.extra.AUDIO_CACHE", cache);
                }
            } catch (FileNotFoundException e) {
                // Nothing saved under that name yet.
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            } finally {
                // The pooled parcel is returned on every path, success or failure.
                parcel.recycle();
            }
        }
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        // FILENAME is echoed so a receiver can match the reply to its request, and it is null when
        // the request carried none.
        reply.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        sendBroadcast(reply);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
