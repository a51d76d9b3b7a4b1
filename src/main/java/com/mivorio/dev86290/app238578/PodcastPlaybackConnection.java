/*
 * Binds the podcast screen to the audio playback service and lines up the playlists. A matching
 * service playlist replaces the screen's own and is handed to the list adapter. An empty service
 * instead receives the screen's playlist. Both paths refresh the playlist and reapply the repeat
 * mode, while a non-matching, non-empty service playlist is left alone. The player controls and
 * options menu are refreshed afterwards.
 */
package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastPlaybackConnection implements ServiceConnection {
	final Podcast3643 podcast;
	PodcastPlaybackConnection(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder binder) {
		podcast.audioService = (AudioService) ((ServiceBinder) binder).getService();
		podcast.serviceBound = true;
		Podcast3643.updateNowPlaying();

		if(podcast.playlist != null && podcast.audioService != null) {
			final Playlist servicePlaylist = podcast.audioService.getPlaylist();
			if(servicePlaylist != null && servicePlaylist.size() != 0) {
				if(podcast.playlist.isSame(servicePlaylist)) {
					// Adopting the service's instance means the screen and the adapter read the
					// same object the service updates.
					podcast.playlist = servicePlaylist;
					podcast.audioService.refreshPlaylist();
					
					podcast.audioService.setRepeatMode(Podcast3643.getRepeatMode());
					
					final PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
					if(listAdapter != null) {
						listAdapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				podcast.audioService.setPlaylist(podcast.playlist);
				podcast.audioService.refreshPlaylist();
				podcast.audioService.setRepeatMode(Podcast3643.getRepeatMode());
			}
			Podcast3643.updatePlayerControls(podcast);
		}
		podcast.invalidateOptionsMenu();
	}
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		podcast.serviceBound = false;
	}
}
