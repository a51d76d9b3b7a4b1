/*
 * Shows file download progress, cancellation and errors for the episode's shown track. Each action
 * first checks that FROM_URI equals the shown URL, then updates the status line and the download
 * progress bar, which is looked up once and kept on the episode. Each action finishes by
 * refreshing the download menu items through updateDownloadMenu. The bar stays visible while bytes
 * remain and is hidden when a download completes, is cancelled or fails.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast3643_Episode$FileDownloaderReceiver extends BroadcastReceiver {

    final Podcast3643_Episode episode;

    public Podcast3643_Episode$FileDownloaderReceiver(
            final Podcast3643_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        if ("com.mivorio.dev86290.app238578.FileDownloader.broadcast.PROGRESS".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                long progress = intent.getLongExtra("com.mivorio.dev86290.app238578.extra.PROGRESS_BYTES", 0);
                long total = intent.getLongExtra("com.mivorio.dev86290.app238578.extra.TOTAL_BYTES", 0);
                // A total of 0, or a missing TOTAL_BYTES, means the size is unknown. In that case
                // the status shows "Downloading " plus formatSize of PROGRESS_BYTES, and the bar
                // is left untouched.
                if (total > 0) {
                    episode.setStatusText("Downloading " + FormatUtils.formatProgress(progress, total,
                            episode.getString(R.string.progress_size_format_string)));

                    // Both byte counts in progress units: the bar's maximum is the total and its
                    // progress the bytes downloaded so far.
                    int downloadedUnits = FormatUtils.toProgressUnits(progress);
                    int totalUnits = FormatUtils.toProgressUnits(total);

                    if (episode.downloadProgress == null) {
                        episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                    }
                    if (episode.downloadProgress != null) {
                        episode.downloadProgress.setMax(totalUnits);
                        episode.downloadProgress.setProgress(downloadedUnits);
                        // Example: with both counts converted to 50 units the bar is GONE, and at
                        // 25 of 50 it stays VISIBLE. This way the final progress tick hides the
                        // bar even before DOWNLOADED arrives.
                        episode.downloadProgress.setVisibility(downloadedUnits < totalUnits ? View.VISIBLE : View.GONE);
                    }
                } else {
                    episode.setStatusText("Downloading " + FormatUtils.formatSize(progress, "%.1f %s"));
                }

                // The menu is refreshed on every progress tick. updateDownloadMenu invalidates the
                // options menu only when an item's visibility actually flips, so most ticks cause
                // no rebuild.
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.FileDownloader.broadcast.CANCELLED".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                episode.setStatus(CacheStatus.CANCELLED);

                // The view may be missing from the layout, so the lazy lookup and the hide are
                // both guarded, as in the PROGRESS branch.
                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.FileDownloader.broadcast.ERROR".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                final String error = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE");
                // A non-empty ERROR_MESSAGE is shown after "Error: ". Otherwise the generic ERROR
                // status text is used, and the bar is hidden either way.
                if (error != null && error.length() > 0) {
                    episode.setStatusText("Error: " + error);
                } else {
                    episode.setStatus(CacheStatus.ERROR);
                }

                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
            }
        }
    }
}
