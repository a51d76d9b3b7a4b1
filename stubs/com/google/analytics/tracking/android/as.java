// Stand-in for the Google Analytics SDK (v3) interface GoogleAnalytics.AppOptOutCallback, under
// the shrunk name that OptOutListener implements.
package com.google.analytics.tracking.android;

public interface as {

    /** reportAppOptOut(boolean optOut) */
    void a(boolean optOut);
}
