/*
 * Sets showingTrackInfo back to false on any button click of a dialog, whatever value which holds.
 */
package com.mivorio.dev86290.app238578;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final Podcast3643 podcast;
	DialogClickListener(Podcast3643 podcast) {
		this.podcast = podcast;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		podcast.showingTrackInfo = false;
	}
}
