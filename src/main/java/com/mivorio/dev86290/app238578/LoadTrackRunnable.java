package com.mivorio.dev86290.app238578;

/**
 * Wrapper for {@link AudioService#loadTrack(String)}, using a bound application service.
 */
final class LoadTrackRunnable implements Runnable {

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
    LoadTrackRunnable(final AudioService service, final String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        // url is fixed at creation, so a later change to the item is not seen.
        service.loadTrack(url);
    }

}
