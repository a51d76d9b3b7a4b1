package com.mivorio.dev86290.app238578;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	final Podcast3643_Episode episode;
	private PlayClickListener(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	PlayClickListener(final Podcast3643_Episode episode, final byte b0) {
		this(episode);
	}
	@Override
	public final void onClick(View view) {
		// Starts playback at playbackTarget and logs a Play event for this podcast.
		Podcast3643_Episode.startPlayback(episode, episode.playbackTarget);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
	}
}
