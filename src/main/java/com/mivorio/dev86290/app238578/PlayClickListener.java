package com.mivorio.dev86290.app238578;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	final Podcast3643_Episode episode;
	PlayClickListener(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	@Override
	public final void onClick(View view) {
		// Plays the shown episode in the screen's play mode and logs a Play event for this podcast.
		episode.playWithMode(episode.playMode);
		Analytics.trackEvent("Podcast Episode", "Play", "Podcast3643");
	}
}
