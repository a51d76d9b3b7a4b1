/*
 * Removes the loading dialog and tells the user with a long toast that track info for the item
 * could not be obtained.
 */
package com.mivorio.dev86290.app238578;

import android.widget.Toast;

final class UnableToGetInfoToastRunnable implements Runnable {
	final Podcast3643 podcast;
	UnableToGetInfoToastRunnable(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void run() {
		podcast.removeDialog(Podcast3643.DIALOG_LOADING);  
		Toast.makeText(podcast, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
