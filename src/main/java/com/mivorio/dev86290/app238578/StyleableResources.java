package com.mivorio.dev86290.app238578;

/**
 * Attribute sets of the app's views, from res/values/attrs.xml.
 */
final class StyleableResources {

    private StyleableResources() {
    }

    /**
     * SlidingPanel's attributes; index 0 is its animation duration in milliseconds.
     */
    static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
