/*
 * Turns the AUDIO_CACHE extra into parcel bytes with writeToParcel and writes them to a private
 * app file, in the form AudioCacheLoader reads back. The action starts as ERROR and changes only
 * after the write succeeds, so a missing extra or an IOException leaves ERROR.
 */
package com.mivorio.dev86290.app238578;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app's file FILENAME, as the map's parcel bytes, and answers
 * with SAVED, CANCELLED (the service went away meanwhile) or ERROR, each with FILENAME.
 */
public class AudioCacheSaver extends IntentService {

    /**
     * onDestroy sets this on the main thread while the worker thread reads it, so it is volatile.
     */
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev86290.app238578.extra.AUDIO_CACHE");
        String action = "com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.ERROR";
        if (file != null && cache != null) {
            Parcel parcel = Parcel.obtain();
            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            try (FileOutputStream out = openFileOutput(file, Context.MODE_PRIVATE)) {
                cache.writeToParcel(parcel, 0);
                out.write(parcel.marshall());
                // cancelled is read only after the bytes are written, so a CANCELLED reply still
                // means the file holds the map.
                action = cancelled ? "com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.CANCELLED"
                        : "com.mivorio.dev86290.app238578.AudioCacheSaver.broadcast.SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The pooled parcel is returned whether or not the write succeeded.
                parcel.recycle();
            }
        }
        Intent reply = new Intent(action);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("com.mivorio.dev86290.app238578.extra.FILENAME", file);
        sendBroadcast(reply);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
