/*
 * Mirrors audio service broadcasts onto the episode screen. STATE_CHANGED drives the play and
 * pause buttons, the seek bar, the blinking paused time and the status line. POSITION_CHANGED
 * moves the seek bar and stores the position per URL in the cache service. TRACK_CHANGED makes the
 * screen follow the player to another track, and ERROR marks the status. The episode registers
 * this receiver in onStart and unregisters it in onStop, so each branch runs while the episode's
 * views exist.
 */
package com.mivorio.dev86290.app238578;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3643_Episode$AudioServiceReceiver extends BroadcastReceiver {

    final Podcast3643_Episode episode;

    public Podcast3643_Episode$AudioServiceReceiver(
            final Podcast3643_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev86290.app238578.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.STATE");
            // A missing PLAYER_TYPE reads as 0 and so fails the type 2 check below.
            int playerType = intent.getIntExtra("com.mivorio.dev86290.app238578.extra.PLAYER_TYPE", 0);
            AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev86290.app238578.extra.CURRENT_ITEM");
            // State updates apply only to player type 2, and only when the playlist's current
            // index is the shown track and the broadcast item matches that playlist's current
            // item. Any other STATE_CHANGED resets the progress, shows the play button and stops
            // the blink task.
            if (playerType == 2 &&
                    episode.playlist != null && audioItem != null &&
                    episode.playlist.getCurrentIndex() == episode.trackIndex &&
                    audioItem.isSameAs(episode.playlist.getCurrentItem())) {
                PlayerState state = PlayerState.valueOf(stateString);

                // The pause button shows only for Playing. Every other state, including Preparing,
                // shows the play button.
                episode.setPlayPauseButtons(state == PlayerState.Playing);

                if (state == PlayerState.Playing) {
                    episode.updateSeekBar();
                    episode.stopBlinkTask();
                    // resolveState prefers the cached state for the URL. Example: a cached
                    // STREAMING is shown as STREAMING, and PLAYING appears only when the cache
                    // holds NONE or is unbound.
                    episode.setStatus(episode.resolveState(episode.getCurrentFile(),
                            CacheStatus.PLAYING));
                } else if (state == PlayerState.Paused) {
                    // Paused starts the repeating blink of the current time. startBlinkTask
                    // ignores further calls while the task is already running, so repeated Paused
                    // broadcasts do not stack ticks.
                    episode.startBlinkTask();
                    episode.setStatus(CacheStatus.PAUSED);
                } else if (state == PlayerState.Stopped) {
                    episode.resetProgress();
                    episode.stopBlinkTask();
                    episode.setStatus(episode.resolveState(episode.getCurrentFile(),
                            CacheStatus.STOPPED));
                } else if (state == PlayerState.Preparing) {
                    episode.stopBlinkTask();
                    if (episode.playlist != null) {
                        AudioItem item = episode.playlist.getItem(episode.trackIndex);
                        // Buffering text is shown only for a remote item whose file the cache does
                        // not fully hold. Local or already cached items keep their current status
                        // line.
                        if (item != null && item.isRemote()) {
                            if (episode.cacheService == null ||
                                    !episode.cacheService.isFileReady(item.getUrl())) {
                                episode.setStatusText(episode.getString(R.string.buffering));
                            }
                        }
                    }
                }

                // The menu update runs after the status has been set. updateMenu invalidates the
                // options menu only when the Go to track item's visibility changes.
                state = PlayerState.valueOf(stateString);
                if (state == PlayerState.Playing) {
                    episode.updateMenu();
                }
            } else {
                episode.resetProgress();
                episode.setPlayPauseButtons(false);
                episode.stopBlinkTask();
            }
        } else if ("com.mivorio.dev86290.app238578.broadcast.POSITION_CHANGED".equals(action)) {
            final String url = intent.getStringExtra("com.mivorio.dev86290.app238578.extra.FILE");
            // isCurrentFile rejects null and empty URLs, so a broadcast without FILE, or one sent
            // while no track is shown, is ignored.
            if (episode.isCurrentFile(url)) {
                final int position = intent.getIntExtra("com.mivorio.dev86290.app238578.extra.SEEK_POSITION", 0);
                if (episode.getSeekBar() != null) {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTime(FormatUtils.formatMillis(position));
                }
                if (episode.cacheService != null) {
                    // The position is saved per URL on every broadcast. updateSeekBar and
                    // updateCachedProgress read it back later, when the player is not on this
                    // track.
                    episode.cacheService.putInt(url, position);
                }
            }
        } else if ("com.mivorio.dev86290.app238578.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // Now-playing text is not shown on this screen.
        } else if ("com.mivorio.dev86290.app238578.broadcast.TRACK_CHANGED".equals(action)) {
            final int trackIndex = intent.getIntExtra("com.mivorio.dev86290.app238578.extra.TRACK_INDEX", -1);
            // The default is -1 when the extra is absent. playTrack changes nothing unless the
            // playlist has an item at that index, so an unusable index leaves the shown track in
            // place.
            if (trackIndex != episode.trackIndex) {
                episode.playTrack(trackIndex);
            }
        } else if ("com.mivorio.dev86290.app238578.broadcast.ERROR".equals(action)) {
            // An error only shows on screen while the audio service is bound.
            if (episode.audioService != null) {
                episode.setStatus(CacheStatus.ERROR);
            }
        }
    }
}
