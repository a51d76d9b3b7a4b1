/*
 * Forwards any click on its view to the episode's pausePlayback and keeps no state of its own.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final Podcast3643_Episode episode;
	PlayPauseClickListener(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	@Override
	public final void onClick(View view) {
		episode.pausePlayback();
	}
}
