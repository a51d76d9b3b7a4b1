/*
 * Animation callback that acts only once its animation ends; start and repeat are empty.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a SlidingPanel when its close animation ends.
 */
final class CloseAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    CloseAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding at the end, not the start, lets the close animation play in full.
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
