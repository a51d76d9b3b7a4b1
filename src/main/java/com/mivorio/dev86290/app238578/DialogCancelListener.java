/*
 * Sets the podcast's showingTrackInfo flag back to false when a dialog is cancelled; the track
 * info callbacks set it to true.
 */
package com.mivorio.dev86290.app238578;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final Podcast3643 podcast;
	DialogCancelListener(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void onCancel(final DialogInterface dialog) {
		podcast.showingTrackInfo = false;
	}
}
