/*
 * Refreshes an episode's status on each run. A playing or paused audio service decides the status
 * first; otherwise the cache's state for the current file is used. The download menu is updated in
 * every case.
 */
package com.mivorio.dev86290.app238578;

final class ReceiverUpdateRunnable implements Runnable {
	final Podcast3643_Episode$AudioCacheServiceReceiver receiver;
	ReceiverUpdateRunnable(final Podcast3643_Episode$AudioCacheServiceReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void run() {
		if(receiver.episode.audioService != null) {
			if(receiver.episode.audioService.isPlaying()) {
				receiver.episode.setStatus(CacheStatus.PLAYING); 
			} else if(receiver.episode.audioService.isPaused()) {
				receiver.episode.setStatus(CacheStatus.PAUSED); 
			} else if(receiver.episode.cacheService != null) {
				receiver.episode.setStatus(receiver.episode.cacheService.getState(receiver.episode.getCurrentFile()));
			}
		} else if(receiver.episode.cacheService != null) {
			receiver.episode.setStatus(receiver.episode.cacheService.getState(receiver.episode.getCurrentFile()));
		}
		receiver.episode.updateDownloadMenu();
	}
}
