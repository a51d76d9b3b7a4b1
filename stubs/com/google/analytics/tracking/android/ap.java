// Stand-in for the Google Analytics SDK (v3) class GoogleAnalytics, under the shrunk name the app
// calls. Only the members that AnalyticsTracker calls; it sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
    private static ap instance;
    private boolean optOut;

    /** getInstance(Context) */
    public static synchronized ap a(Context context) {
        if (instance == null) {
            instance = new ap();
        }
        return instance;
    }

    /** getTracker(String trackingId) */
    public bn a(String trackingId) {
        return new bn();
    }

    /** requestAppOptOut(AppOptOutCallback): reports the current opt-out state. */
    public void a(as callback) {
        callback.a(optOut);
    }

    /** setAppOptOut(boolean) */
    public void b(boolean optOut) {
        this.optOut = optOut;
    }
}
