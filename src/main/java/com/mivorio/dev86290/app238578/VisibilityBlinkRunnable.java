/*
 * Blinks the podcast's time view: each run applies timeShownOnNextBlink as visible or invisible
 * and then inverts it, so repeated runs alternate; nothing happens while the view is null.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;

final class VisibilityBlinkRunnable implements Runnable {
	final Podcast3643 podcast;
	VisibilityBlinkRunnable(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void run() {
		if(podcast.currentTimeView != null) {
			if(podcast.timeShownOnNextBlink) {
				podcast.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				podcast.currentTimeView.setVisibility(View.INVISIBLE);
			}
			podcast.timeShownOnNextBlink = !podcast.timeShownOnNextBlink;
		}
	}
}
