/*
 * A soundboard variant of AudioService: it supplies its own action strings and type codes, ignores
 * the player callbacks, and maps start intents onto the base class's playback operations. Playing
 * a sound that is already playing rewinds it to the start before delegating. Audio focus is
 * requested as transient, with ducking allowed.
 */
package com.mivorio.dev86290.app238578;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev86290.app238578.soundboard.action.PLAY";
    }

    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev86290.app238578.soundboard.action.PAUSE";
    }

    @Override
    public final String getStopAction() {
        return "com.mivorio.dev86290.app238578.soundboard.action.STOP";
    }

    @Override
    public final String getSkipAction() {
        return "com.mivorio.dev86290.app238578.soundboard.action.SKIP";
    }

    @Override
    public final String getRewindAction() {
        return "com.mivorio.dev86290.app238578.soundboard.action.REWIND";
    }

    @Override
    protected final void onPlayerStopped() {

    }

    @Override
    protected final void onPlayerReleased() {

    }

    @Override
    protected final void onPlayerError() {

    }

    @Override
    protected final void onPlayerPaused() {

    }

    @Override
    final int getPlaybackType() {
        return 1;
    }

    @Override
    final int getPausedType() {
        return 2;
    }

    @Override
    protected final void onPlaybackMessage(final String message) {
    }

    @Override
    protected final void onPlaybackProgress(String file, long position)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // An action that matches none of the branches below is ignored.
        String action = intent.getAction();

        if (action.equals(getPlayAction()))
        {
            play(intent);
        }
        else if (action.equals(getPauseAction()))
        {
            pausePlayback();
        }
        else if (action.equals(getSkipAction()))
        {
            skipTrack();
        }
        else if (action.equals(getStopAction())) {
            stopPlayback();
        }
        else if (action.equals(getRewindAction())) {
            rewindTrack();
        }
        else if (action.equals("com.mivorio.dev86290.app238578.soundboard.action.URL")) {
            openUrl(intent);
        }

        // Not sticky: if the process is killed, the system does not restart the service until
        // another start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    final void requestFocus()
    {
        // No request is made while already focused, so the focus helper is not asked twice.
        if (focusState != AudioFocusState.Focused)
        {
            if (focusHelper != null && focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK))
            {
                // The state changes only when the request is granted, so a denied request is tried
                // again on the next call.
                focusState = AudioFocusState.Focused;
            }
        }
    }

    @Override
    final void play(Intent intent)
    {
        // Restart the current sound from the beginning when it is already playing
        if (playerState == PlayerState.Playing)
        {
            // When the player cannot seek, super.play runs without the rewind.
            if (this.player != null && player.supports(PlayerCommand.SEEK_TO))
                player.seekTo(0);
        }
        super.play(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs once the MediaPlayer has finished preparing; state and status text are set before
        // startPlayer, so both already read as playing when it starts.
        setPlayerState(PlayerState.Playing);
        setStatusText(getTrackTitle() + " (playing)");

        startPlayer();
    }


}
