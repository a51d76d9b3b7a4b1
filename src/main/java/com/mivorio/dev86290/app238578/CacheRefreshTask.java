/*
 * Runs off the UI thread to bring the cache service's per-URL flags in line with the podcast's
 * playlist, then refreshes the list if anything changed. doInBackground walks every playlist item.
 * It clears download flags that are no longer pending, starts downloads for queued items while
 * online, marks the item the audio service is on as PLAYING, STREAMING or PAUSED, and sets other
 * stale playing states to STOPPED. The boolean it returns tells onPostExecute whether to call
 * notifyDataSetChanged on the list adapter. Nothing happens unless both the playlist and the cache
 * service are set on the podcast.
 */
package com.mivorio.dev86290.app238578;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
	final Podcast3643 podcast;
	public CacheRefreshTask(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		// Set by every cache write below, so the list is redrawn only when a flag or state was
		// actually written.
		boolean modified = false;
		if(podcast.playlist != null && podcast.cacheService != null) {
			final String state = Environment.getExternalStorageState();
			// Read-only media also counts as available; only when neither state matches are all
			// downloading flags reset.
			boolean external = Environment.MEDIA_MOUNTED.equals(state);
			if(!external) {
				external = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
			}
			
			final boolean network = NetworkUtils.isOnline();
			
			if(podcast.audioService != null) {
				// When the service is on another playlist, serviceItem is the empty item, so no
				// item here is treated as the current one.
				final boolean isPlaylist = podcast.playlist.isSame(podcast.audioService.getPlaylist());
				final AudioItem serviceItem = isPlaylist ? podcast.audioService.getCurrentItem() : AudioItem.empty();
				final int itemCount = podcast.playlist.size();
				
				for(int i = 0; i < itemCount; i++) {
					// Checked once per item so a cancel stops the walk early.
					if(isCancelled()) break;
					
					final AudioItem item = podcast.playlist.getItem(i);
					if(item != null) {
						final String url = item.getUrl();
						final boolean isServiceItem = item.isSameAs(serviceItem);
						
						if(podcast.cacheService.containsKey(url)) {
							final CacheItem cacheItem = podcast.cacheService.getCacheItem(url);
							if(cacheItem.isDownloading()) {
								// A downloading flag is kept only while external storage is
								// available and the podcast still reports the URL as pending;
								// otherwise it is reset to false.
								if(!external || !Podcast3643.isPendingDownload(podcast, url)) {
									modified = true;
									podcast.cacheService.putBoolean(url, false);
								}
							}
							
							final CacheStatus cacheStatus = cacheItem.getStatus();
							// Offline or not QUEUED: only stale playback states are corrected.
							// Online and QUEUED: a downloadable, non-local item has its download
							// started, which does not set modified.
							if(!network || cacheStatus != CacheStatus.QUEUED) {
								if(cacheStatus == CacheStatus.PLAYING || cacheStatus == CacheStatus.STREAMING) {
									// A PLAYING or STREAMING state survives only on the item the
									// service is currently on.
									if(!isPlaylist || !isServiceItem) {
										modified = true;
										podcast.cacheService.putState(url, CacheStatus.STOPPED);
									}
								}
							} else if(item.isDownloadable() && !item.getSource().isLocal()) {
								podcast.cacheService.download(item.getUrl(), false, false);
							}
						}
						
						// The live service state is written after the checks above, so it
						// overrides whatever the cache held for this item.
						if(isPlaylist && isServiceItem) {
							if(podcast.audioService.isPlaying()) {
								if(podcast.audioService.isStreaming()) {
									modified = true;
									podcast.cacheService.putState(url, CacheStatus.STREAMING);
								} else {
									modified = true;
									podcast.cacheService.putState(url, CacheStatus.PLAYING);
								}
							} else if(podcast.audioService.isPaused()) {
								modified = true;
								podcast.cacheService.putState(url, CacheStatus.PAUSED);
							}
						}
					}
				}
			} else {
				// Without an audio service only the download flags are checked, and playback
				// states are left untouched.
				final int itemCount = podcast.playlist.size();
				for(int i = 0; i < itemCount; i++) {
					if(isCancelled()) break;
					
					final AudioItem item = podcast.playlist.getItem(i);
					if(item != null) {
						final String key = item.getUrl();
						if(podcast.cacheService.containsKey(key)) {
							final CacheItem cacheItem = podcast.cacheService.getCacheItem(key);
							if(cacheItem.isDownloading()) {
								if(!external || !Podcast3643.isPendingDownload(podcast, key)) {
									modified = true;
									podcast.cacheService.putBoolean(key, false);
								}
							}
						}
					}
				}
			}
		}
		return Boolean.valueOf(modified);
	}
	
	@Override
	protected final void onCancelled() {}
	
	@Override
	protected final void onPostExecute(final Object result) {
		// The cast holds because doInBackground always returns a Boolean.
		final boolean modified = ((Boolean) result).booleanValue();
		if(!isCancelled() && modified) {
			final BaseAdapter listAdapter = (BaseAdapter) podcast.getListAdapter();
			if(listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
