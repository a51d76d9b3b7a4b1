/*
 * Scrolls the track info scroll view to podcast.trackInfoScrollY, with the horizontal offset held
 * at zero.
 */
package com.mivorio.dev86290.app238578;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
	final Podcast3643 podcast;
	final ScrollView scrollView;
	ScrollToPositionRunnable(final Podcast3643 podcast, final ScrollView scrollView) {
		this.podcast = podcast;
		this.scrollView = scrollView;
	}
	@Override
	public final void run() {
		this.scrollView.scrollTo(0, podcast.trackInfoScrollY);
	}
}
