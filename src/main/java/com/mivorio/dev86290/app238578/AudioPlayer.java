package com.mivorio.dev86290.app238578;

import android.media.MediaPlayer;

/**
 * The audio service's MediaPlayer, which knows whether it is prepared and what its source
 * allows.
 */
final class AudioPlayer extends MediaPlayer implements Pausable {

    boolean prepared;

    /**
     * The player counts as prepared before the listener hears of it.
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                listener.onPrepared(mediaPlayer);
            }
        });
    }

    @Override
    public boolean isActive() {
        return prepared;
    }

    /**
     * Seeking needs a prepared file with a length; a live stream has none.
     */
    boolean supports(PlayerCommand command) {
        return command == PlayerCommand.SEEK_TO && prepared && getDuration() > 0;
    }
}
