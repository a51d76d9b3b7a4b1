package com.mivorio.dev86290.app238578;

/**
 * Wrapper for {@link AudioService#prepareTrack(String)}, using a bound application service.
 */
final class PrepareTrackRunnable implements Runnable {

    /**
     * Reference to the owner.
     */
    final AudioService service;
    
    /**
     * Track url.
     */
    final String url;
    
    /**
     * Initialize with reference to the AudioService instance, and track URL.
     */
    PrepareTrackRunnable(final AudioService service, final String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        // url is fixed at creation. The call runs on whichever thread executes this runnable.
        service.prepareTrack(url);
    }

}
