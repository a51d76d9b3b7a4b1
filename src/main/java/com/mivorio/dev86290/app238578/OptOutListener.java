package com.mivorio.dev86290.app238578;

/**
 * Listener to the Google Analytics opt-out action, used to store the resulting tracking preference.
 */
final class OptOutListener implements com.google.analytics.tracking.android.as {

	/**
	 * Reference to the owning AnalyticsTracker.
	 */
	final AnalyticsTracker owner;
	
	OptOutListener(final AnalyticsTracker analyticsTracker) {
		owner = analyticsTracker;
	}
	
    /**
     * Stores the tracking preference as the inverse of the opt-out flag.
     */
	@Override
	public void a(boolean optOut) {
		// Stores the inverse, so opting out saves tracking as disabled. Uses the owner's context,
		// which stays null until initialize has stored one.
		AnalyticsPreferences.setTrackingEnabled(owner.context, !optOut);
	}

}
