package com.mivorio.dev86290.app238578;

import android.content.Context;

/**
 * What the screens call to report usage. Hands on to AnalyticsTracker, which sends nothing while
 * its own switch is off; the user's choice is the setting in AnalyticsPreferences.
 */
final class Analytics {

    private Analytics() {
    }

    /**
     * Starts the tracker and applies the user's setting to it.
     */
    static void init(Context context) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.initialize(context);
        tracker.setOptOut(!AnalyticsPreferences.isTrackingEnabled(context));
    }

    /**
     * A null label is sent as the package name.
     */
    static void trackEvent(String category, String action, String label) {
        AnalyticsTracker.getInstance().trackEvent(category, action, label, null);
    }

    static void trackAction(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    static void trackPageView(Context context, String page) {
        AnalyticsTracker.getInstance().trackScreen(page);
    }

    /**
     * The tracker keeps no per-screen session, so there is nothing to end.
     */
    static void stop(Context context) {
    }

    /**
     * The analytics classes are part of the app, so the notice can always be shown.
     */
    static boolean isAvailable() {
        return true;
    }

    /**
     * The About dialog tells about analytics while the user leaves it on.
     */
    static boolean shouldShowNotice(Context context) {
        return isAvailable() && AnalyticsPreferences.isTrackingEnabled(context);
    }
}
