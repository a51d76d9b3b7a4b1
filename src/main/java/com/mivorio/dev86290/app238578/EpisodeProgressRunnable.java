/*
 * Updates an episode's seek bar and time label from the audio service. Each run writes the
 * position only when this episode's track is the active one. It reposts itself through the seek
 * bar every 1000 ms only while playing, so pausing or stopping ends the loop after one last
 * update.
 */
package com.mivorio.dev86290.app238578;

final class EpisodeProgressRunnable implements Runnable {
	final Podcast3643_Episode episode;
	EpisodeProgressRunnable(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	
	@Override
	public final void run() {
		if(episode.seekBar != null && episode.audioService != null) {
			if(episode.audioService.isPlaying() || episode.audioService.isPaused()) {
				final boolean playlistPlaying = episode.playlist != null && episode.playlist.isSame(episode.audioService.getPlaylist());
				final boolean currentTrackActive = playlistPlaying && episode.audioService.getTrackIndex() == episode.trackIndex;
				if(currentTrackActive) {
					final int currentPosition = episode.audioService.getPosition();
					if(currentPosition > 0) {
						episode.seekBar.setProgress(currentPosition);
						episode.setCurrentTime(FormatUtils.formatMillis(currentPosition));
					} else {
						episode.seekBar.setProgress(0);
						episode.setCurrentTime("0:00");
					}
				}
				if(episode.audioService.isPlaying()) {
					episode.seekBar.postDelayed(episode.progressRunnable, 1000L);
				}
			}
		}
	}
}
