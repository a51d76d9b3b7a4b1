/*
 * Updates the podcast screen's progress bar and time text from the audio service, reposting itself
 * every 1000 ms while playing. Without a progress bar it updates the now-playing display instead.
 */
package com.mivorio.dev86290.app238578;

final class ProgressUpdateRunnable implements Runnable {
	final Podcast3643 podcast;
	
	ProgressUpdateRunnable(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	
	@Override
	public final void run() {
		if(podcast.audioService != null) {
			if(podcast.progressBar != null) {
				final int currentPosition = podcast.audioService.getPosition();
				// A position of -1 shows the time text as 0:00.
				if(currentPosition != -1) {
					podcast.progressBar.setProgress(currentPosition);
					Podcast3643.setCurrentTimeText(podcast, FormatUtils.formatMillis(currentPosition));
				} else {
					podcast.progressBar.setProgress(currentPosition);
					Podcast3643.setCurrentTimeText(podcast, "0:00");
				}
				if(podcast.audioService.isPlaying()) {
					podcast.progressBar.postDelayed(podcast.updateRunnable, 1000L);
				}
			} else {
				Podcast3643.updateNowPlaying();
			}
		}
	}
}
