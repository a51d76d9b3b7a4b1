/*
 * Handles user drags of an episode's seek bar. The service seeks only when this episode's track is
 * active, while the time label and the progress saved in the cache for the current file are
 * updated either way.
 */
package com.mivorio.dev86290.app238578;

import android.widget.SeekBar;

final class EpisodeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Podcast3643_Episode episode;
	EpisodeSeekBarListener(final Podcast3643_Episode episode) {
		this.episode = episode;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Calls to setProgress from code arrive with fromUser false and are ignored, so the
		// progress runnable's updates never cause seeks.
		if(fromUser && episode.audioService != null) {
			final boolean playlistPlaying = episode.playlist != null && episode.playlist.isSame(episode.audioService.getPlaylist());
			final boolean currentTrackActive = playlistPlaying && episode.audioService.getTrackIndex() == episode.trackIndex;
			if(currentTrackActive) {
				episode.audioService.seekTo(progress);
			}
			episode.setCurrentTime(FormatUtils.formatMillis(progress));
			
			if(episode.cacheService != null) {
				episode.cacheService.putInt(episode.getCurrentFile(), progress);
			}
		}
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {}
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
