/*
 * Animation callback that acts only at the end of the animation it is attached to; the start and
 * repeat callbacks are empty.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a banner once it has slid out.
 */
final class BannerAnimationListener implements Animation.AnimationListener {
    final View banner;

    BannerAnimationListener(View banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the banner's layout space.
        banner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
