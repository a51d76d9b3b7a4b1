/*
 * Handles playback info updates for the audio service: a usable artist updates the current item
 * when it differs and schedules the next track load, otherwise the track resolver's fallback URL
 * is prepared.
 */
package com.mivorio.dev86290.app238578;

final class ServicePlaybackListener implements PlaybackListener {
	
	
    /**
     * Reference to the audio service, initialized in the constructor.
     */
    final AudioService service;
    
    ServicePlaybackListener(final AudioService service) {
        this.service = service;
    }


	@Override
	public void onPlaybackUpdate(final PlaybackInfo info) {
        // Pending updates are cancelled first, before either branch schedules or prepares again.
        this.service.cancelPlaybackUpdates();

        if(info != null && info != PlaybackInfo.empty()) {
            final String artist = info.getArtist();
            // An empty artist counts as unusable and leads to the fallback path.
            if(artist != null && !"".equals(artist)) {
                if(this.service.currentItem == null || !artist.equals(this.service.currentItem.getArtist())) {
                    final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.artist = artist;
                    this.service.currentItem = builder.build();
                    this.service.refreshMetadata(this.service.buildMetadata());
                    this.service.broadcastItemChanged();
                }
				// The delay depends on connection speed, choosing between the fast and slow update
				// delay constants.
				long delay = NetworkStatus.isFastConnection(this.service) ? AudioService.PLAYBACK_UPDATE_DELAY_FAST : AudioService.PLAYBACK_UPDATE_DELAY_SLOW;
				this.service.scheduleLoadTrack(this.service.currentItem.getSourceUri(), delay);
				return;
           }
        }

        // No usable playback info; prepare the track from the resolver instead.
        if(this.service.trackResolver != null) {
            this.service.prepareTrack(this.service.trackResolver.getFallbackUrl());
        }
	}
}
