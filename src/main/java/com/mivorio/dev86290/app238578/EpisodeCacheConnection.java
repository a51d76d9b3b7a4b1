/*
 * Connects an episode screen to the audio cache service. Once bound, it selects the shared cache
 * file and refreshes the current track's cache status, its saved progress and the download menu.
 * On disconnect both the bound flag and the service reference are cleared, so later callers see no
 * service.
 */
package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection {
	final Podcast3643_Episode episode;
	EpisodeCacheConnection(Podcast3643_Episode episode) {
		this.episode = episode;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
		episode.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		episode.cacheServiceBound = true;

		if(episode.cacheService != null) {
			episode.cacheService.selectCache("Podcast3643_cache.dat");
			
			if(episode.playlist != null) {
				final AudioItem item = episode.playlist.getItem(episode.trackIndex);
				if(item != null) {
					episode.updateCacheStatus(item.getUrl());
					
					// Saved progress from the cache is shown only when the audio service is not on
					// this track; otherwise the progress runnable shows the live position.
					if(episode.audioService != null) {
						final boolean playlistPlaying = episode.playlist.isSame(episode.audioService.getPlaylist());
						final boolean currentTrackActive = playlistPlaying && episode.audioService.getTrackIndex() == episode.trackIndex;
						if(!currentTrackActive) {
							episode.updateCachedProgress(item.getUrl());
						}
					} else {
						episode.updateCachedProgress(item.getUrl());
					}
				}
				episode.updateDownloadMenu();
			}
		}
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName componentName) {
		episode.cacheServiceBound = false;
		episode.cacheService = null;
	}
}
