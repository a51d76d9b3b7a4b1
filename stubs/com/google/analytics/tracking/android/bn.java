// Stand-in for the Google Analytics SDK (v3) class Tracker, under the shrunk name the app calls.
// Only the members that AnalyticsTracker calls; each does nothing (no hit is sent).
package com.google.analytics.tracking.android;

public class bn {

    /** setAnonymizeIp(boolean) */
    public void a(boolean anonymize) {
    }

    /** setAppVersion(String) */
    public void b(String version) {
    }

    /** sendView(String screenName) */
    public void c(String screenName) {
    }

    /** sendEvent(category, action, label, value) */
    public void a(String category, String action, String label, Long value) {
    }
}
