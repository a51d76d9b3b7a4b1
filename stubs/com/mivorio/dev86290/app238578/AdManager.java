// Stand-in for the ad network SDK's lifecycle glue: the screens report their lifecycle to it.
// There is no ad network here, so every call does nothing.
package com.mivorio.dev86290.app238578;

import android.app.Activity;

final class AdManager {

    private AdManager() {
    }

    static void onCreate(Activity activity) {
    }

    static void onStart() {
    }

    static void onResume(Activity activity) {
    }

    static void pauseAds() {
    }

    static void onPause() {
    }

    static void onStop() {
    }

    static void onBackPressed(Activity activity) {
    }
}
