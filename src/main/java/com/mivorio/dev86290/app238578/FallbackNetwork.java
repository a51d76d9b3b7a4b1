package com.mivorio.dev86290.app238578;

import android.view.View;

/**
 * Shows ads from one network after another, as each one fails.
 */
public interface FallbackNetwork {

    /**
     * The next showNextAd starts again from the first network.
     */
    void resetFallback();

    /**
     * Shows an ad of the next network in adView.
     */
    void showNextAd(View adView);
}
