package com.mivorio.dev86290.app238578;

import android.view.ViewTreeObserver;

/**
 * Waits for the first layout of the photo grid: then the grid takes the adapter that was applied
 * before it (if any), and later adapters go to it directly.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Flickr3040 activity;

    GridLayoutListener(final Flickr3040 activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onGlobalLayout() {
        activity.laidOut = true;
        if (activity.adapter != null) {
            activity.applyAdapter(activity.adapter);
        }
        activity.findViewById(R.id.gridview).getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
