package com.mivorio.dev86290.app238578;

import android.app.Activity;

/**
 * Whether a banner may be put in a screen.
 */
final class BannerSupport {

    private BannerSupport() {
    }

    /**
     * A screen that is finishing gets no banner.
     */
    static boolean canInflate(Activity activity) {
        return !activity.isFinishing();
    }
}
