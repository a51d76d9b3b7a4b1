/*
 * Applies metadata loaded for the current item: a non-empty result replaces the item's artist,
 * refreshes the service metadata and broadcasts the change.
 */
package com.mivorio.dev86290.app238578;

final class MetadataCallback implements MetadataListener {
	
    final AudioService service;
    
    MetadataCallback(final AudioService boundService) {
        service = boundService;
    }

    @Override
    public void onMetadataLoaded(MetadataResult result) {
        if(null != result) {
            if(result != MetadataResult.empty()) {
                final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.artist = result.getArtist();
                this.service.currentItem = builder.build();
                this.service.refreshMetadata(this.service.buildMetadata());
                this.service.broadcastItemChanged();
            }
        }
        // onMetadataFinished runs for every result, including null and empty ones.
        this.service.onMetadataFinished();
    }
}
