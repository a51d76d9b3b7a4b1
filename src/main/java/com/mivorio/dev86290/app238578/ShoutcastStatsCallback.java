/*
 * Receives stream statistics for an item and shows them in the podcast's track info dialog. It
 * removes the loading dialog and clears old info. It then builds a title (the item title, plus the
 * song title when present) and a multi-line stats block, and blanks artist, album and year.
 * Finally it refreshes the views and shows the dialog. Without usable info, only the item title
 * and description appear.
 */
package com.mivorio.dev86290.app238578;

final class ShoutcastStatsCallback implements PlaybackListener {
	final Podcast3643 podcast;
	final AudioItem item;
	ShoutcastStatsCallback(final Podcast3643 podcast, final AudioItem item) {
		this.podcast = podcast; 
		this.item = item;
	}
	@Override
	public final void onPlaybackUpdate(final PlaybackInfo info) {
		podcast.removeDialog(Podcast3643.DIALOG_LOADING);
		Podcast3643.clearTrackInfo(podcast);
		
		// Null, or the same object PlaybackInfo.empty() returns (compared by identity), counts as
		// no data.
		if(info != null && info != PlaybackInfo.empty()) {
			// Lines are joined with the platform line separator rather than a fixed character.
			final String newline = System.getProperty("line.separator");
			
			final StringBuilder trackInfoDescription = new StringBuilder();
			
			if(info.getSongTitle().length() > 0) {
				trackInfoDescription.append(item.getTitle()).append(newline).append(newline).append(info.getSongTitle());
			} else {
				trackInfoDescription.append(item.getTitle());
			}
			podcast.trackInfoTitle = trackInfoDescription.toString();
			
			final StringBuilder trackInfoStats = new StringBuilder();
			// Any nonzero status reads as online; for example, status 1 gives "Status: online" and
			// 0 gives "Status: offline".
			trackInfoStats.append(info.getStatus() != 0 ? "Status: online" : "Status: offline");
			trackInfoStats.append(newline);
			trackInfoStats.append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)");
			trackInfoStats.append(newline);
			trackInfoStats.append("Peak Listeners: ").append(info.getPeakListeners());
			trackInfoStats.append(newline);
			trackInfoStats.append("Max Listeners: ").append(info.getMaxListeners());
			trackInfoStats.append(newline);
			trackInfoStats.append("Bitrate: ").append(info.getBitrate());
			podcast.trackInfoShoutcast = trackInfoStats.toString();
			
		} else {
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = "";
		}
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();
		
		Podcast3643.updateTrackInfoViews(podcast);
		podcast.showingTrackInfo = true;
		Podcast3643.prepareTrackInfo(podcast);
		podcast.showDialog(Podcast3643.DIALOG_TRACK_INFO);				
		Analytics.trackAction("Podcast", "Show Track Info", "7.html");
	}
}
