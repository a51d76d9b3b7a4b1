/*
 * A LinearLayout panel that slides up from the bottom of a RelativeLayout parent when opened, and
 * slides down with a fade when closed, over a duration taken from XML attributes. setOpen is the
 * single entry point, and isOpen holds the last requested state so that a repeat call does
 * nothing.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {

	private boolean isOpen = false;
	private int duration = 300;
	private Animation fadeAnimation = null;
	Animation.AnimationListener animationListener = new CloseAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.SlidingPanel, 0, 0);
		// The first attribute of the SlidingPanel styleable gives the duration in milliseconds,
		// 300 when unset.
		duration = a.getInt(0, 300);
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

	}

	public void setOpen(boolean open, boolean animate)
	{
		if (open == isOpen)
			return;

		Rect rect = new Rect();
		// Closing animates only if part of the panel is visible; otherwise it is set GONE at once.
		boolean wasOnScreen = getLocalVisibleRect(rect);

		Animation animation = null;
		AnimationSet set = new AnimationSet(true);

		isOpen = open;

		if (isOpen) {
			// Replacing the layout params means the parent must be a RelativeLayout; pinning to
			// the bottom gives the slide its resting place.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setLayoutParams(params);

			setVisibility(View.VISIBLE);
			if (animate) {
				 // Starts one panel height below the resting place and moves up to it.
				 animation = new TranslateAnimation(0, 0, getHeight(), 0);
			}
		}
		else {
			if (animate && wasOnScreen) {
				 animation = new TranslateAnimation(0, 0, 0, getHeight());
				 // Visibility is not changed on this path; the animation's progress is reported to
				 // animationListener.
				 animation.setAnimationListener(animationListener);
				 set.addAnimation(fadeAnimation);
			}
			else
				setVisibility(View.GONE);
		}

	    if (!animate || animation == null) {
	    	return;
	    }

	    set.addAnimation(animation);
	    // Applies to the whole set, so the fade's own duration is replaced by the configured one.
	    set.setDuration(duration);
	    set.setInterpolator(new AccelerateInterpolator(1.0f));
	    this.startAnimation(set);

	}

	static class SavedState extends View.BaseSavedState
	{
		int savedValue;

		SavedState(Parcel in)
		{
			super(in);
			// Fields are read in the order writeToParcel writes them: parent state first, then
			// savedValue.
			this.savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(this.savedValue);
		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
