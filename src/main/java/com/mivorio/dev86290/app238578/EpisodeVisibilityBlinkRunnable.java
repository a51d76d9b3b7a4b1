/*
 * Toggles the episode's time view between visible and invisible on each run, then flips
 * timeVisible so runs alternate; nothing happens while the view is null.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;

final class EpisodeVisibilityBlinkRunnable implements Runnable {
	final Podcast3643_Episode episode;
	
	EpisodeVisibilityBlinkRunnable(Podcast3643_Episode episode) {
		this.episode = episode;
	}
	
	@Override
	public final void run() {
		if(episode.currentTimeView != null) {
			if(episode.timeVisible) {
				episode.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				episode.currentTimeView.setVisibility(View.INVISIBLE);
			}
			episode.timeVisible = !episode.timeVisible;
		}
	}
}
