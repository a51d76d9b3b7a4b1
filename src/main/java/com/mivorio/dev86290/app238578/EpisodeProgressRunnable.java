package com.mivorio.dev86290.app238578;

final class EpisodeProgressRunnable implements Runnable {
	final Podcast3643_Episode episode;
	EpisodeProgressRunnable(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	
	@Override
	public final void run() {
		if(episode.progressBar != null && episode.audioService != null) {
			if(episode.audioService.isPlaying() || episode.audioService.isPaused()) {
				final boolean audioContains = episode.playlist != null && episode.playlist.isSameAs(episode.audioService.getPlaylist());
				final boolean enabled = audioContains && episode.audioService.getCurrentIndex() == episode.itemIndex;
				if(enabled) {
					final int currentPosition = episode.audioService.getCurrentPosition();
					// Zero or negative positions show as 0:00.
					if(currentPosition > 0) {
						episode.progressBar.setProgress(currentPosition);
						episode.setCurrentTimeText(TimeFormatter.formatTime(currentPosition));
					} else {
						episode.progressBar.setProgress(0);
						episode.setCurrentTimeText("0:00");
					}
				}
				if(episode.audioService.isPlaying()) {
					episode.progressBar.postDelayed(episode.updateRunnable, 1000L);
				}
			}
		}
	}
}
