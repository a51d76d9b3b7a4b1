/*
 * Base class for banners that subclasses describe through four hooks: stub id, layout id, view
 * setup and a show check. showInStub inflates the banner in place of a ViewStub in the activity
 * layout. showAnimated adds a freshly inflated banner to a container and, after a delay, slides it
 * out of view. inflateBanner is the inflation step that showAnimated uses.
 */
package com.mivorio.dev86290.app238578;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class AnimatedBanner {
	protected abstract int getStubId();
	protected abstract int getLayoutId();
	protected abstract boolean setupView(View v);
	protected abstract boolean canShow();
	
	FallbackNetwork owner;
	boolean shown = false;
	
	public boolean showInStub(Activity activity) {
		boolean result = false;
		
		// canShow is checked first, so no view lookup happens when the subclass refuses.
		if(!canShow() || activity == null)
			return result;
		
		ViewStub vs = (ViewStub) activity.findViewById(getStubId());
		if(activity == null || vs == null)
			return result;
		
		if(BannerSupport.canInflate(activity)) {
			// Set minimum height in pixels to 50dip
			int heightPixels = 0;
			DisplayMetrics metrics = activity != null ? activity.getResources().getDisplayMetrics() : null;
			float scale = metrics != null ? metrics.density : 1f;
			// Converts 50dp to pixels with rounding: with density 2.0, 50 * 2.0 + 0.5 = 100.5,
			// which becomes 100 px.
			heightPixels = (int) (50 * scale + 0.5f);
			
			vs.setLayoutResource(getLayoutId());
			vs.setInflatedId(View.NO_ID);		// NOTE: no ID for the inflated view
			View bannerView = vs.inflate();
			if(bannerView != null) {
				if(heightPixels > 0) {
					bannerView.setMinimumHeight(heightPixels);
				}
				result = setupView(bannerView);
			}
		}
		
		// set visibility to gone if the banner couldn't be inflated
		if(!result) {
			// After inflation, ViewStub visibility calls apply to the inflated view, so a failed
			// setupView also hides the banner.
			vs.setVisibility(View.GONE);
		}
		
		return result;
	}
	
	public boolean showAnimated(Activity activity, ViewGroup vg, SlideDirection direction) {
		if(activity == null || vg == null)
			return false;
		
		boolean result = false;
		View bannerView = inflateBanner(activity.getLayoutInflater());
		if(bannerView != null) {
			vg.addView(bannerView);
			
			switch(direction) {
				case UP:
					if(AnimationSupport.canAnimate(activity)) {
						// This Handler posts to the calling thread's Looper, so the method must
						// run on a thread that has one, such as the UI thread.
						Handler h = new Handler();
						// Moves the banner by its own height, -1.0 meaning upward, over 500 ms
						// with acceleration, starting 20 seconds after it is added.
						TranslateAnimation ta = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
						ta.setDuration(500);
						ta.setInterpolator(new AccelerateInterpolator(1.0f));
						ta.setAnimationListener(new BannerAnimationListener(bannerView));
						h.postDelayed(new AnimationStarter(bannerView, ta), 20 * 1000);
					}
					break;
				case DOWN:
					if(AnimationSupport.canAnimate(activity)) {
						Handler h = new Handler();
						TranslateAnimation ta = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
						ta.setDuration(500);
						ta.setInterpolator(new AccelerateInterpolator(1.0f));
						ta.setAnimationListener(new BannerAnimationListener(bannerView));
						h.postDelayed(new AnimationStarter(bannerView, ta), 20 * 1000);
						result = true;
					}
					break;
			}
			
			// The result is true whenever a banner was inflated and added, whether or not an
			// animation was scheduled.
			result = true;
		}
		
		return result;
	}
	
	public View inflateBanner(LayoutInflater inflater) {
		View bannerView = null;
		int layoutId = getLayoutId();
		
		if(!canShow() || inflater == null)
			return bannerView;
		
		bannerView = inflater.inflate(layoutId, null);
		// The return value of setupView is ignored here, unlike in showInStub.
		if(bannerView != null)
			setupView(bannerView);
		
		return bannerView;
	}
}
