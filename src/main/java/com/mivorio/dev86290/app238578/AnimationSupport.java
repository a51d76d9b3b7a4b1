package com.mivorio.dev86290.app238578;

import android.app.Activity;

/**
 * Whether a banner in a screen may be animated.
 */
final class AnimationSupport {

    private AnimationSupport() {
    }

    /**
     * A screen that is finishing starts no animation.
     */
    static boolean canAnimate(Activity activity) {
        return !activity.isFinishing();
    }
}
