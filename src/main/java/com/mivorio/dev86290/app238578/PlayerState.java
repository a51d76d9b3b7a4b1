/*
 * Playback lifecycle states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev86290.app238578;

enum PlayerState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
