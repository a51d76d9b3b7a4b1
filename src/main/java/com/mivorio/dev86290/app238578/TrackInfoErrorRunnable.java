/*
 * Shows a fallback track info dialog on the error path. It removes the loading dialog, resets the
 * info, and fills in only the item's title and description, leaving the other fields blank. It
 * then shows the dialog and logs which path was taken.
 */
package com.mivorio.dev86290.app238578;

final class TrackInfoErrorRunnable implements Runnable {
	final Podcast3643 podcast;
	final AudioItem item;
	TrackInfoErrorRunnable(final Podcast3643 podcast, final AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public final void run() {
		podcast.removeDialog(Podcast3643.DIALOG_LOADING);  
		Podcast3643.clearTrackInfo(podcast);
		Podcast3643.prepareTrackInfo(podcast);
		podcast.trackInfoTitle = item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();
		Podcast3643.updateTrackInfoViews(podcast);
		podcast.showingTrackInfo = true;
		podcast.showDialog(Podcast3643.DIALOG_TRACK_INFO);
		Analytics.trackAction("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
