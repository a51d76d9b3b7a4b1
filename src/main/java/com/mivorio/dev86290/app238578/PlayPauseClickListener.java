package com.mivorio.dev86290.app238578;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final Podcast3643_Episode episode;
	private PlayPauseClickListener(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	/**
	 * The byte parameter is ignored; it only forwards to the private constructor.
	 */
	PlayPauseClickListener(final Podcast3643_Episode episode, final byte b0) {
		this(episode);
	}
	@Override
	public final void onClick(View view) {
		episode.pausePlayback();
	}
}
