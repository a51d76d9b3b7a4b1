/*
 * Cancels an in-flight track info load when the loading dialog is cancelled. It interrupts the
 * task, resets the track info and removes the dialog, and does nothing when no task exists.
 */
package com.mivorio.dev86290.app238578;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
	final Podcast3643 podcast;
	CancelLoadListener(final Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if(podcast.trackInfoTask != null) {
			podcast.trackInfoTask.cancel(true);
			
			Podcast3643.prepareTrackInfo(podcast);
			Podcast3643.clearTrackInfo(podcast);
			podcast.removeDialog(Podcast3643.DIALOG_LOADING); 
		}
	}
}
