package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The analytics on/off setting, in the default shared preferences under the key that the
 * preference screen (res/xml/mivorio_preferences.xml) edits. On until turned off.
 */
final class AnalyticsPreferences {
    static final String KEY_TRACKING_ENABLED = "analytics_tracking_enabled";

    private AnalyticsPreferences() {
    }

    static void setTrackingEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_TRACKING_ENABLED, enabled).commit();
    }

    static boolean isTrackingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_TRACKING_ENABLED, true);
    }
}
