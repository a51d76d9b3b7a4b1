package com.mivorio.dev86290.app238578;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The podcast's settings: the play mode for episodes that are not downloaded yet.
 */
public class PodcastPreferences extends PreferenceActivity {

    static final String KEY_PLAY_MODE = "podcast_play_mode";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.podcast_preferences);
    }

    /**
     * The saved play mode, STREAM until one is chosen.
     */
    static PlayMode getPlayMode(Context context) {
        return PlayMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAY_MODE, PlayMode.STREAM.name()));
    }
}
