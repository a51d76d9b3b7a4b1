/*
 * Runnable that starts a stored animation on a view it holds only weakly, so a queued start does
 * not keep the view alive.
 */
package com.mivorio.dev86290.app238578;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation on a weakly referenced view, unless the view is gone.
 */
final class AnimationStarter implements Runnable {

	private final WeakReference viewRef;
	private final Animation animation;
	
	public AnimationStarter(final View view, final Animation anim) {
		this.viewRef = new WeakReference(view);
		this.animation = anim;
	}
	
	@Override
	public void run() {
		final View view = (View)this.viewRef.get();
		final Animation anim = this.animation;
		if(view != null && anim != null) {
    		// Views set to GONE are skipped, while INVISIBLE views still get the animation.
    		if(view.getVisibility() != View.GONE) {  
    			view.startAnimation(anim);
    		}
		}
	}

}
