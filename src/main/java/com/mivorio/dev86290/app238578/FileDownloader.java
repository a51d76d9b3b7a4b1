/*
 * Downloads one URL per queued intent to a file or directory on a worker thread, and reports each
 * stage as a broadcast. onHandleIntent reads the extras, stores the URL in fromUri and calls
 * downloadFile. downloadFile resolves the destination, holds a wifi lock, announces DOWNLOADING
 * and hands the transfer to Downloader.download with a fresh DownloadTask. onStartCommand runs on
 * the main thread as each intent arrives, so a CANCEL can flag the running download through the
 * volatile cancelled field and downloadTask while that download is still going. After downloadFile
 * returns, onHandleIntent broadcasts CANCELLED, DOWNLOADED or nothing more, depending on the flag
 * and the result.
 */
package com.mivorio.dev86290.app238578;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

    /**
     * URL of the download being handled. It is written on the worker thread and read by
     * onStartCommand on the main thread to match a targeted CANCEL, and volatile lets each thread
     * see the latest value.
     */
    private volatile String fromUri;
    /**
     * Set by a CANCEL or by onDestroy, cleared at the start of each new download, and checked once
     * downloadFile has returned.
     */
    private volatile boolean cancelled;
    /**
     * Replaced for every download that gets past the overwrite check; its cancelled flag is set
     * alongside this class's own flag.
     */
    DownloadTask downloadTask;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Returns the written file, or the existing file when overwrite is false and the file is
     * already there. Returns null when either argument is null, or when the download throws
     * IOException, after an ERROR broadcast.
     */
    private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableTypes, boolean overwrite) {
        if (fromUri != null && toPath != null) {

            // Check whether the destination path is a directory
            File dest = new File(toPath);
            // A directory destination gets a name taken from the URL; for example, a URL ending in
            // /photos/pic.jpg with toPath /sdcard/pics gives /sdcard/pics/pic.jpg.
            if (dest.isDirectory()) {
                // Guess the filename
                String fileName = URLUtil.guessFileName(fromUri, null, null);
                if (fileName == null) { throw new IllegalArgumentException("Could not determine filename."); }
                dest = new File(dest, fileName);
            }

            // check if file exists
            if (!overwrite && dest.exists()) { return dest; }

            // Acquire the lock to keep the wifi awake
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
            try {
                // Get the wifi lock
                if (wifiLock != null) {
                    // Without reference counting, the single release in the finally block frees
                    // the lock however many times acquire ran.
                    wifiLock.setReferenceCounted(false);
                    try {
                        // A failing acquire is only logged, and the download still runs without
                        // the lock.
                        wifiLock.acquire();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }

                // Broadcast that the download is starting
                String destPath = dest.getAbsolutePath();
                // Sent before the transfer starts, with the resolved absolute path rather than the
                // raw toPath.
                Intent downloadingIntent = new Intent();
                downloadingIntent.setAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADING");
                downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                downloadingIntent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
                downloadingIntent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", destPath);
                sendBroadcast(downloadingIntent);

                // Download the file
                downloadTask = new DownloadTask(this, fromUri);
                // An IOException becomes an ERROR broadcast and a null result; any other exception
                // passes through, and the finally block still releases the lock.
                try {
                    Downloader.download(fromUri, dest, acceptHeader, unacceptableTypes, downloadTask);
                } catch (IOException e) {
                    e.printStackTrace();
                    broadcastError(fromUri, e.getMessage());
                    dest = null;
                }
            } finally {
                // Released only if held, which skips the case where acquire threw.
                if (wifiLock != null && wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
            return dest;
        }
        return null;
    }

    private void broadcastError(String fromUri, String message) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        errorIntent.putExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE", message);
        sendBroadcast(errorIntent);
    }

    private void broadcastCancelled(String fromUri) {
        Intent cancelledIntent = new Intent();
        cancelledIntent.setAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.CANCELLED");
        cancelledIntent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(cancelledIntent);
    }

    /**
     * Package-visible and final. It carries bytes done and the total as long extras next to the
     * URL, so a receiver can tell which download the numbers belong to.
     */
    final void broadcastProgress(String fromUri, long progress, long total) {
        Intent progressIntent = new Intent();
        progressIntent.setAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.PROGRESS");
        progressIntent.addCategory(Intent.CATEGORY_DEFAULT);
        progressIntent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
        progressIntent.putExtra("com.mivorio.dev86290.app238578.extra.PROGRESS_BYTES", progress);
        progressIntent.putExtra("com.mivorio.dev86290.app238578.extra.TOTAL_BYTES", total);
        sendBroadcast(progressIntent);
    }

    @Override
    public void onDestroy() {
        // Stopping the service, including through stopSelf for a CANCEL without a URI, flags the
        // running download as cancelled.
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A CANCEL was acted on in onStartCommand and is no download.
        if ("com.mivorio.dev86290.app238578.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        // A cancel of the previous download does not carry over to this one.
        cancelled = false;
        // Kept in the field rather than a local so that a CANCEL arriving during the download can
        // be matched against it.
        fromUri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.TO_PATH");
        String acceptHeader = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.ACCEPT_HEADER");
        ArrayList<String> unacceptableTypes = intent.getStringArrayListExtra("com.mivorio.dev86290.app238578.extra.UNACCEPTABLE_MIME_TYPES");
        // Overwrite defaults to true; when it is false, an existing file is returned untouched and
        // is still reported as DOWNLOADED.
        boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.OVERWRITE", true);
        // Checked here as well as in downloadFile so the caller gets an ERROR broadcast; the
        // fromUri in that broadcast may be null.
        if (fromUri == null || toPath == null) {
            broadcastError(fromUri, "Invalid Parameters");
            return;
        }

        File newFile = downloadFile(fromUri, toPath, acceptHeader, unacceptableTypes, overwrite);

        // was this operation cancelled?
        if (cancelled) {
            // A cancel wins over the result: even a completed file is reported as CANCELLED and
            // not as DOWNLOADED.
            broadcastCancelled(fromUri);
            return;
        }

        // check result
        if (newFile != null) {
            // A null file means downloadFile already broadcast the error, so nothing more is sent.
            // Autoplay is read only on success and passed through unchanged.
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
            // Send a notification of a successful download
            String newPath = newFile.getAbsolutePath();
            Intent downloadedIntent = new Intent();
            downloadedIntent.setAction("com.mivorio.dev86290.app238578.FileDownloader.broadcast.DOWNLOADED");
            downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            downloadedIntent.putExtra("com.mivorio.dev86290.app238578.extra.FROM_URI", fromUri);
            downloadedIntent.putExtra("com.mivorio.dev86290.app238578.extra.TO_PATH", newPath);
            downloadedIntent.putExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", autoplay);
            sendBroadcast(downloadedIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only CANCEL actions are acted on here; every other intent goes straight on to the
            // queue.
            if (action != null && action.equals("com.mivorio.dev86290.app238578.FileDownloader.action.CANCEL")) {
                String uri = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
                // A CANCEL without a URI stops whatever is running, and the service with it. One
                // with a URI stops only the matching download, so the queued ones still run, and an
                // empty URI matches nothing.
                if (uri == null || (uri.length() > 0 && uri.equals(fromUri))) {
                    cancelled = true;
                    if (downloadTask != null) {
                        downloadTask.cancelled = true;
                    }
                    // The broadcast names the running download's URL, which equals the given URI
                    // whenever one was sent.
                    broadcastCancelled(fromUri);
                    if (uri == null) {
                        stopSelf();
                    }
                }
            }
        }
        // The intent is still handed to IntentService, which queues it like any other;
        // onHandleIntent skips a CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }

}
