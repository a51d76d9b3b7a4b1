/*
 * Fills the podcast's track info from loaded media metadata and shows the dialog. The item
 * supplies the title and description, and the metadata supplies artist, album and year; a null
 * result leaves those three empty.
 */
package com.mivorio.dev86290.app238578;

final class TrackInfoMetadataCallback implements MetadataListener {
	final Podcast3643 podcast;
	final AudioItem item;
	TrackInfoMetadataCallback(final Podcast3643 podcast, final AudioItem item) {
		this.podcast = podcast; 
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(final MetadataResult metadata) {
		podcast.removeDialog(Podcast3643.DIALOG_LOADING);
		Podcast3643.clearTrackInfo(podcast);					
		podcast.trackInfoTitle = item.getTitle();
		
		if(metadata != null) {
			podcast.trackInfoArtist = metadata.getArtist();
			podcast.trackInfoAlbum = metadata.getAlbum();
			podcast.trackInfoYear = metadata.getYear();
		} else {
			podcast.trackInfoArtist = "";
			podcast.trackInfoAlbum = "";
			podcast.trackInfoYear = "";
		}
		// The stream stats field is always set to empty on this path, so stats from an earlier
		// stream never appear beside file metadata.
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();
		
		Podcast3643.updateTrackInfoViews(podcast);
		podcast.showingTrackInfo = true;
		Podcast3643.prepareTrackInfo(podcast);
		podcast.showDialog(Podcast3643.DIALOG_TRACK_INFO);
		
		Analytics.trackAction("Podcast", "Show Track Info", "MediaMetadata");
	}
}
