package com.mivorio.dev86290.app238578;

final class TrackResolveCallback implements TrackResolveListener {
	
    final AudioService service;
    
    TrackResolveCallback(final AudioService boundService) {
        service = boundService;
    }

    @Override
    public void onTrackResolved(final String value, final String fallbackUrl) {
        // The resolve delay has a 10000 ms floor: a constant of 5000 leaves 10000, while 15000
        // gives 15000.
        long delay = 10000L;
        final boolean fastConnection = NetworkStatus.isFastConnection(this.service);
        long defaultTimeout;
        if(fastConnection) {
        	defaultTimeout = AudioService.RESOLVE_DELAY_FAST;
        } else {
        	defaultTimeout = AudioService.RESOLVE_DELAY_SLOW;
        }
        if(defaultTimeout >= 10000L) {
        	delay = defaultTimeout;
        }
        // Empty and "unspecified", in any case, count as unresolved.
        if(value != null && !"".equals(value) && !"unspecified".equalsIgnoreCase(value)) {
            if(this.service.currentItem == null || !value.equals(this.service.currentItem.getArtist())) {
                final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.artist = value;
                this.service.currentItem = builder.build();
                this.service.refreshMetadata(this.service.buildMetadata());
                this.service.broadcastItemChanged();
            }
            this.service.onResolveSucceeded();
        } else {
        	// On failure, a usable fallback value is stored as the artist and one retry is
        	// counted.
        	if(fallbackUrl != null && !"".equals(fallbackUrl) && !"unspecified".equalsIgnoreCase(fallbackUrl)) {
        		if(this.service.currentItem == null || !fallbackUrl.equals(this.service.currentItem.getArtist())) {
                    final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.artist = fallbackUrl;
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
        	// The retry delay is capped at 60000 ms, so 90000 becomes 60000.
        	if(delay > 60000L) delay = 60000L;
        }
        // Earlier scheduled tasks are cancelled before at most one new prepare is scheduled.
        this.service.cancelScheduledTasks();
        int maxAttempts;
        if(fastConnection) {
        	maxAttempts = AudioService.MAX_RETRIES_FAST;
        } else {
        	maxAttempts = AudioService.MAX_RETRIES_SLOW;
        }
        // Scheduling stops once retryCount reaches the limit. Success does not reset the count
        // here.
        if(this.service.retryCount < maxAttempts) {
        	this.service.schedulePrepareTrack(this.service.currentItem.getSourceUri(), delay);
        }
		// Runs on every path, whether or not a retry was scheduled.
		this.service.onResolveFinished();
    }
}
