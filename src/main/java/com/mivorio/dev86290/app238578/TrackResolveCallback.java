/*
 * Handles a track resolution result: a usable artist, else a usable stream name, becomes the
 * current item's artist, then the next prepare is scheduled unless the retry limit for the
 * connection speed is reached.
 */
package com.mivorio.dev86290.app238578;

final class TrackResolveCallback implements TrackResolveListener {
	
    final AudioService service;
    
    TrackResolveCallback(final AudioService boundService) {
        service = boundService;
    }

    @Override
    public void onTrackResolved(final String artist, final String streamName) {
        // The success delay starts at 10 seconds and takes the speed-specific resolve delay only
        // when that is at least 10000 ms; for example 5000 stays 10000, while 20000 is used.
        long delay = 10000L;
        final boolean fastConnection = NetworkStatus.isFastConnection(this.service);
        long resolveDelay;
        if(fastConnection) {
        	resolveDelay = AudioService.RESOLVE_DELAY_FAST;
        } else {
        	resolveDelay = AudioService.RESOLVE_DELAY_SLOW;
        }
        if(resolveDelay >= 10000L) {
        	delay = resolveDelay;
        }
        // Empty or 'unspecified' artists, in any letter case, fall to the failure branch.
        if(artist != null && !"".equals(artist) && !"unspecified".equalsIgnoreCase(artist)) {
            if(this.service.currentItem == null || !artist.equals(this.service.currentItem.getArtist())) {
                final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.artist = artist;
                this.service.currentItem = builder.build();
                this.service.refreshMetadata(this.service.buildMetadata());
                this.service.broadcastItemChanged();
            }
            this.service.onResolveSucceeded();
        } else {
        	// On failure, a usable stream name is stored as the artist and one retry is
        	// counted.
        	if(streamName != null && !"".equals(streamName) && !"unspecified".equalsIgnoreCase(streamName)) {
        		if(this.service.currentItem == null || !streamName.equals(this.service.currentItem.getArtist())) {
                    final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.artist = streamName;
                    this.service.currentItem = builder.build();
                    this.service.refreshMetadata(this.service.buildMetadata());
                    this.service.broadcastItemChanged();
                }
        	}
        	this.service.retryCount++;
       	    if(fastConnection) {
       	    	delay = AudioService.RETRY_DELAY_FAST;
       	    } else {
       	    	delay = AudioService.RETRY_DELAY_SLOW;
       	    }
        	// The retry delay is capped at 60 seconds; for example a 90000 ms constant becomes
        	// 60000.
        	if(delay > 60000L) delay = 60000L;
        }
        // Existing scheduled tasks are cancelled before the new prepare is scheduled.
        this.service.cancelScheduledTasks();
        int maxAttempts;
        if(fastConnection) {
        	maxAttempts = AudioService.MAX_RETRIES_FAST;
        } else {
        	maxAttempts = AudioService.MAX_RETRIES_SLOW;
        }
        // With a limit of 3, scheduling stops once retryCount reaches 3; onResolveFinished still
        // runs every time.
        if(this.service.retryCount < maxAttempts) {
        	this.service.schedulePrepareTrack(this.service.currentItem.getSourceUri(), delay);
        }
		this.service.onResolveFinished();
    }
}
