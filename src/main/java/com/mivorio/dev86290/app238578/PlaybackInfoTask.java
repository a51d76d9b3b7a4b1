package com.mivorio.dev86290.app238578;

import android.os.AsyncTask;

/**
 * Reads a live stream's Shoutcast stats off the main thread and hands them to a PlaybackListener
 * or a StreamStateListener. Execute it with the stream's address.
 */
final class PlaybackInfoTask extends AsyncTask implements CancellableFuture {

    private final PlaybackListener playbackListener;
    private final StreamStateListener streamStateListener;

    PlaybackInfoTask(PlaybackListener listener) {
        playbackListener = listener;
        streamStateListener = null;
    }

    PlaybackInfoTask(StreamStateListener listener) {
        playbackListener = null;
        streamStateListener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return PlaybackInfo.read((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (playbackListener != null) {
            playbackListener.onPlaybackUpdate((PlaybackInfo) result);
        } else {
            streamStateListener.onStreamState((PlaybackInfo) result);
        }
    }
}
