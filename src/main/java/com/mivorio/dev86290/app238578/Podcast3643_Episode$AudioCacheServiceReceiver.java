/*
 * Turns audio cache service broadcasts into changes on the episode screen it holds. onReceive
 * matches each action and, once the URL check passes, updates the status line, the download
 * progress bar and the options menu through the episode's package-level fields and methods. When a
 * download finishes or the file is already cached, the receiver records the new state, together
 * with the player's position, in the cache service. If the AUTOPLAY extra is set, it also starts
 * playback through the episode's startPlayback. The receiver keeps no state of its own beyond the
 * episode reference.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Applies audio cache broadcasts to the episode screen. Per-file actions are ignored unless
 * FROM_URI, or FILE for STATUS_CHANGE and ERROR, equals the shown track's URL.
 */
public class Podcast3643_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * Activity that every branch reads and updates. It is set once by the constructor and is not
     * null-checked anywhere in onReceive.
     */
    final Podcast3643_Episode episode;

    public Podcast3643_Episode$AudioCacheServiceReceiver(
            final Podcast3643_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // LOADED is matched by file name rather than by track URL. Only the cache file that the
        // episode saves in onStop triggers a menu refresh, because updateDownloadMenu reads the
        // per-URL states that loading that file provides.
        if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILENAME");
            if (filename != null && filename.equals("Podcast3643_cache.dat")) {
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            // getCurrentFile returns an empty string when no track is shown. The length check
            // keeps an empty FROM_URI from matching that case.
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                    "com.mivorio.dev86290.app238578.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                // downloadProgress is looked up on first use and kept on the episode, where the
                // downloader receiver shares it. The layout may lack the view, so both the lookup
                // and the hide are null-guarded.
                if (episode.downloadProgress == null) {
                    episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
                }
                if (episode.downloadProgress != null) {
                    episode.downloadProgress.setVisibility(View.GONE);
                }
                episode.updateDownloadMenu();
                // The episode's own DOWNLOAD service intents put true here for Download and play
                // and false for Download. A broadcast without the extra counts as false.
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app238578.extra.AUTOPLAY", false);
                if (autoplay) {
                    Intent i = new Intent("com.mivorio.dev86290.app238578.audio.action.PLAY");
                    // PLAYING is shown before the PLAY intent goes out, so the status line changes
                    // without waiting for the player's STATE_CHANGED broadcast.
                    episode.setStatus(CacheStatus.PLAYING);
                    if (from != null) {
                        if (episode.cacheService != null && episode.playlist != null) {
                            // -1 means no known position. It stays -1 while the audio service is
                            // unbound, and in that case only the state is written, not a position.
                            int progress = -1;
                            if (episode.audioService != null) {
                                progress = episode.audioService.getPosition();
                            }
                            if (progress != -1) {
                                // Example: the audio service reports 30000, so the cache stores
                                // 30000 together with PLAYING for this URL in a single call.
                                episode.cacheService.putIntWithState(from,
                                        progress, CacheStatus.PLAYING);
                            } else {
                                episode.cacheService.putState(from, CacheStatus.PLAYING);
                            }
                        }
                    }
                    // TRACK_INDEX and PLAYER_TYPE 2 match what playWithMode sends. The audio
                    // receiver applies STATE_CHANGED only for player type 2, so the screen follows
                    // the playback started here.
                    i.putExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", episode.trackIndex);
                    i.putExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 2);
                    episode.startPlayback(i);
                } else {
                    // Without autoplay, the track is only marked DOWNLOADED, both on screen and in
                    // the cache. The position is handled the same way as in the playing branch.
                    episode.setStatus(CacheStatus.DOWNLOADED);
                    if (from != null) {
                        if (episode.cacheService != null && episode.playlist != null) {
                            int progress = -1;
                            if (episode.audioService != null) {
                                progress = episode.audioService.getPosition();
                            }
                            if (progress != -1) {
                                episode.cacheService.putIntWithState(from, progress,
                                        CacheStatus.DOWNLOADED);
                            } else {
                                episode.cacheService.putState(from, CacheStatus.DOWNLOADED);
                            }
                        }
                    }
                }
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.DELETED".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                // The deleted text shows first. A ReceiverUpdateRunnable built with this receiver
                // is posted on the episode's handler, which was created with the activity on the
                // main thread, to run 4.5 seconds later.
                episode.setStatusText(context.getString(R.string.status_deleted));
                if (episode.handler != null) {
                    episode.handler.postDelayed(new ReceiverUpdateRunnable(this), 4500);
                }
                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
                        Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.CANCELLED".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FROM_URI");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                episode.setStatus(CacheStatus.CANCELLED);
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.ERROR".equals(action)) {
            final String from = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILE");
            if (from != null && from.length() > 0 && from.equals(episode.getCurrentFile())) {
                final String error = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.ERROR_MESSAGE");
                // A non-empty ERROR_MESSAGE is shown after the prefix "Error: ". An absent or
                // empty message falls back to the ERROR status text from CacheStatus.
                if (error != null && error.length() > 0) {
                    episode.setStatusText("Error: " + error);
                } else {
                    episode.setStatus(CacheStatus.ERROR);
                }
                episode.updateDownloadMenu();
            }
        } else if ("com.mivorio.dev86290.app238578.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILE");
            if (file != null && file.length() > 0 && file.equals(episode.getCurrentFile())) {
                String state = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.STATUS");
                if (state != null) {
                    // STATUS must hold the exact name of a CacheStatus constant, because
                    // Enum.valueOf throws IllegalArgumentException for any other string. A missing
                    // STATUS extra is skipped by the null check above.
                    CacheStatus status = CacheStatus.valueOf(state);
                    episode.setStatus(status);
                    episode.updateDownloadMenu();
                }
            }
        }
    }
}
