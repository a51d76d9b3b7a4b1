package com.mivorio.dev86290.app238578;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the path it is executed with, off the main thread, and tells its
 * DeleteListener whether that worked.
 */
final class BackgroundTask extends AsyncTask {

    private final DeleteListener listener;

    BackgroundTask(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return Boolean.valueOf(new File((String) params[0]).delete());
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.onDeleteResult(((Boolean) result).booleanValue());
    }
}
