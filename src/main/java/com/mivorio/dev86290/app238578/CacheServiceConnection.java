/*
 * Binds the podcast screen to the audio cache service. On connect it stores the service and
 * selects the cache file. It reapplies the repeat mode when the shared playlist is playing, gives
 * the list adapter the store, and refreshes the player controls. On disconnect it clears the bound
 * flag, resets cache state and detaches the adapter's store.
 */
package com.mivorio.dev86290.app238578;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Podcast3643 podcast;
	CacheServiceConnection(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder binder) {
		podcast.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		podcast.cacheServiceBound = true;
		
		podcast.cacheService.selectCache("Podcast3643_cache.dat");
		// The repeat mode is pushed only when the audio service already holds this same playlist.
		if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSame(podcast.audioService.getPlaylist())) {
			podcast.audioService.setRepeatMode(Podcast3643.getRepeatMode());
		}
		
		final PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
		if(listAdapter != null) {
			listAdapter.setCacheStore(podcast.cacheService);
		}
		Podcast3643.updatePlayerControls(podcast);
	}
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		podcast.cacheServiceBound = false;
		Podcast3643.resetCacheState(podcast);
		
		final PlaylistAdapter listAdapter = (PlaylistAdapter) podcast.getListAdapter();
		if(listAdapter != null) {
			listAdapter.setCacheStore(null);
		}
	}
}
