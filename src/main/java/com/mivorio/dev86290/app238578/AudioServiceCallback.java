/*
 * Reacts to a stream state report by starting the audio service's playback or showing an error.
 */
package com.mivorio.dev86290.app238578;

final class AudioServiceCallback implements StreamStateListener {
	final AudioService service;

    AudioServiceCallback(AudioService svc) {
        service = svc;
    }

    @Override
    public final void onStreamState(PlaybackInfo state) {
        // A null state and the shared empty PlaybackInfo, compared by identity, both report an
        // audio file error, as does blocked playback; an offline stream gets its own message.
        if(state != null && state != PlaybackInfo.empty()) {
            if(state.isOnline()) {
                if(!service.playbackBlocked) {
                    // The update runnable runs 100 ms after the controller is started.
                    service.handler.postDelayed(service.updateRunnable, 100L);
                    service.streamController.start();
                    service.onStreamStarted();
                } else
                    service.showError(service.getString(R.string.error_accessing_audio_file));
            } else
                service.showError(service.getString(R.string.shoutcast_stream_offline));
        } else
            service.showError(service.getString(R.string.error_accessing_audio_file));
    }
}
