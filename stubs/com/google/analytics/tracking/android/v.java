// Stand-in for the Google Analytics SDK (v3) class GAServiceManager, under the shrunk name the app
// calls. Only the members that AnalyticsTracker calls; there is nothing to dispatch.
package com.google.analytics.tracking.android;

public class v {
    private static final v instance = new v();

    /** getInstance() */
    public static v a() {
        return instance;
    }

    /** setLocalDispatchPeriod(int seconds) */
    public void a(int seconds) {
    }
}
