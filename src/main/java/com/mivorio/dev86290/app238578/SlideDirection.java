package com.mivorio.dev86290.app238578;

/**
 * Where an animated banner slides out to.
 */
public enum SlideDirection {
    UP,
    DOWN
}
