package com.mivorio.dev86290.app238578;

/**
 * The download FileDownloader runs now: its cancel flag, and its progress reports, which go out
 * as PROGRESS broadcasts.
 */
final class DownloadTask {

    private final FileDownloader downloader;
    private final String fromUri;
    volatile boolean cancelled;

    DownloadTask(FileDownloader downloader, String fromUri) {
        this.downloader = downloader;
        this.fromUri = fromUri;
    }

    /**
     * total is 0 when the size is unknown.
     */
    void onProgress(long progress, long total) {
        downloader.broadcastProgress(fromUri, progress, total);
    }
}
