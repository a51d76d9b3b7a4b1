package com.mivorio.dev86290.app238578;

import android.content.Context;

/**
 * Singleton wrapper around the Google Analytics tracker.
 */
public final class AnalyticsTracker {

	/**
	 * Tracker creation and every tracking call are gated on this flag. While it is false,
	 * initialize never creates a tracker and the track methods do nothing.
	 */
	private static boolean isEnabled = false;

	private AnalyticsTracker() {
		
	}

	/**
	 * Thread-safe singleton using Type Holder.
	 */
	private static class AnalyticsHolder {
		public static final AnalyticsTracker instance = new AnalyticsTracker();
	}
	
	public static AnalyticsTracker getInstance() {
		return AnalyticsHolder.instance;
	}
	
	// Instance members
    private com.google.analytics.tracking.android.ap googleAnalytics;
    private com.google.analytics.tracking.android.bn tracker;
    Context context;
    
    /**
     * Initialize the tracker in the passed context, registering the crash reporting and opt-out listeners.
     */
    public void initialize(Context context) {
    	// Read before context is assigned below. A call with a null context, or made while
    	// disabled, leaves context null, so a later call still counts as the first.
    	boolean firstInit = this.context == null;
    	if(context !=null && isEnabled) {
    		// Keeps the application context rather than the caller's, so this process-wide
    		// singleton does not hold on to a passed activity.
    		this.context = context.getApplicationContext();
    		googleAnalytics = com.google.analytics.tracking.android.ap.a(context);
    		tracker = googleAnalytics.a("UA-XXXXXXXX-X");
    		tracker.a(true);
    		tracker.b("3.2.9");
    	}
    	// After the tracker has been created, set up the opt-out listener, and register listeners in the uncaught
    	// exception handler for reporting of crashes.
        // The following segment will only be performed on the first initialization.
        if(firstInit && tracker != null) {
        	// Runs once per stored context and only after a tracker exists, so the listener and
        	// crash handler are not registered again on repeat calls. The previous default handler
        	// is handed to the new one before it is replaced.
        	setEventListener(new OptOutListener(this));
        	com.google.analytics.tracking.android.v.a().a(300);
        	Thread.UncaughtExceptionHandler myHandler = new com.google.analytics.tracking.android.s(tracker,
        			com.google.analytics.tracking.android.v.a(), Thread.getDefaultUncaughtExceptionHandler(), this.context);
        	Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }
        
	/**
	 * Registers the opt-out callback with the analytics instance.
	 */
    public void setEventListener(com.google.analytics.tracking.android.as listener) {
    	// Before a tracker has been created this does nothing, and the listener is not kept for
    	// later.
    	if(googleAnalytics != null) {
    		googleAnalytics.a(listener);
    	}
    }
    
    /**
     * Track the current named screen, passed as a String param.
     */
    public void trackScreen(String screenName) {
    	if(tracker != null && isEnabled) {
    		tracker.c(screenName);
    	}
    }
    
    /**
     * Track an application event, with the passed parameters.
     */
    public void trackEvent(final String category, final String action, String label, final Long value) {
    	if(tracker != null && isEnabled) {
    		// Only a null label becomes the package name. An empty label is sent as it is.
    		if(label == null) label = "com.mivorio.dev86290.app238578";
			tracker.a(category, action, label, value);
    	}
    }
    
    /**
     * Sets the analytics opt-out flag.
     */
	public void setOptOut(boolean optOut) {
		if(googleAnalytics != null) {
			googleAnalytics.b(optOut);
		}
	}
	
	/**
	 * Convenience method to send an empty event, for situations where specific event data is not required.
	 */
	public void trackEmptyEvent() {
		// Empty strings pass the null check in trackEvent, so this event keeps an empty label.
		trackEvent("", "", "", 0L);
	}
	
}
