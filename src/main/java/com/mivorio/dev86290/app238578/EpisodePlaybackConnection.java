/*
 * Binds an episode screen to the audio playback service and lines up the two playlists. If the
 * screen has a playlist, it adopts the service's instance when they match, or installs its own
 * when the service is empty or idle. It then refreshes the menu and starts the time blink if this
 * track is paused. Without a playlist, it adopts and plays the service's playlist when that
 * playlist belongs to this screen class.
 */
package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodePlaybackConnection implements ServiceConnection {
	final Podcast3643_Episode episode;
	EpisodePlaybackConnection(Podcast3643_Episode episode) {
		this.episode = episode;
	}
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder binder) {
		episode.audioService = (AudioService) ((ServiceBinder) binder).getService();
		if(episode.audioService != null) {
			episode.serviceBound = true;
			episode.updateSeekBar();
			
			if(episode.playlist != null) {
				final Playlist audioPlaylist = episode.audioService.getPlaylist();
				if(audioPlaylist != null && audioPlaylist.size() != 0) {
					if(episode.playlist.isSame(audioPlaylist)) {
						// Taking the service's instance makes the screen and the service share one
						// object, including its current index.
						episode.playlist = audioPlaylist;
					} else {
						// A different playlist replaces the service's only when the service's
						// playlist is not preparing, playing or paused, so active playback of
						// another playlist is left alone.
						if(audioPlaylist.getState() != PlayerState.Preparing 
							&& audioPlaylist.getState() != PlayerState.Playing 
							&& audioPlaylist.getState() != PlayerState.Paused) {
							episode.audioService.setPlaylist(episode.playlist);
							episode.audioService.refreshPlaylist();
						}
					}
				} else {
					episode.audioService.setPlaylist(episode.playlist);
					episode.audioService.refreshPlaylist();
				}
				
				episode.invalidateOptionsMenu();
				
				// The blink starts only when this screen's track is current, paused, and the same
				// item the service holds.
				if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex) {
					if(episode.audioService.getState() == PlayerState.Paused) {
						final AudioItem item = episode.playlist.getCurrentItem();
						if(item != null) {
							if(item.isSameAs(episode.audioService.getCurrentItem())) {
								episode.startBlinkTask();
							}
						}
					}
				}
			} else {
				final Playlist servicePlaylist = episode.audioService.getPlaylist();
				// A service playlist is adopted only if it is non-empty and in playback mode 2,
				// and only when its owner class name equals this class name or its owner name
				// occurs within it.
				if(servicePlaylist != null && servicePlaylist.size() > 0 && episode.audioService.getPlaybackMode() == 2) {
					final String episodeClass = episode.getClass().getName();
					if(episodeClass.equals(servicePlaylist.getOwnerClassName()) 
						|| episodeClass.contains(servicePlaylist.getOwnerName())) {
						episode.playlist = servicePlaylist;
						episode.playTrack(episode.playlist.getCurrentIndex());
					}					
				}
			}
		}
	}
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		episode.serviceBound = false;
		episode.audioService = null;
	}
}
