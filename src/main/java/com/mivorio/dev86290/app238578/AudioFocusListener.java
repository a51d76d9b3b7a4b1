/*
 * Receives focus changes; canDuck true means playback may continue quietly.
 */
package com.mivorio.dev86290.app238578;

public interface AudioFocusListener {

    void onFocusLost(boolean canDuck);
    void onFocusGained();
}
