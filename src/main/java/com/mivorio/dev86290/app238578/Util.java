package com.mivorio.dev86290.app238578;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for the ad glue.
 */
final class Util {

    private Util() {
    }

    /**
     * Replaces what the container shows with the layout and returns the new view. Returns null
     * when the view is not a container.
     */
    static View loadProperView(View container, int layoutId) {
        if (!(container instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) container;
        group.removeAllViews();
        View view = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
        group.addView(view);
        return view;
    }
}
