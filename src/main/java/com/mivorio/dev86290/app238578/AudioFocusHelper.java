/*
 * Bridges AudioManager focus changes to an AudioFocusListener: the helper registers itself as the
 * system focus listener when requesting focus on the music stream, and turns each change code into
 * a gained or lost call.
 */
package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus handling.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Audio focus listener.
     */
    AudioFocusListener listener;

    /**
     * Audio manager.
     */
    AudioManager audioManager;

    public AudioFocusHelper(final Context context, final AudioFocusListener listener) {
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /**
     * Returns true only when the manager reports the abandon request as granted.
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
    }

    /**
     * durationHint is passed straight to requestAudioFocus, for example AUDIOFOCUS_GAIN; true
     * means the request was granted at once.
     */
    public boolean requestFocus(final int durationHint) {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, // request audio focus for playback
                AudioManager.STREAM_MUSIC, // use the music stream
                durationHint);
    }

    /**
     * Translate the audio focus change into a listener event.
     */
    @Override
    public void onAudioFocusChange(final int focusChange) {
        if(this.listener != null) {
            switch(focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    this.listener.onFocusGained();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Full and transient losses both report canDuck false, and any code not listed
                // here triggers no callback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    this.listener.onFocusLost(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    this.listener.onFocusLost(true);
                    break;
            }
        }
    }
}
