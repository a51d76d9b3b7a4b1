package com.mivorio.dev86290.app238578;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's preferences (the options menu's "preferences" item): the analytics setting.
 */
public class MivorioPreferencesActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.mivorio_preferences);
    }
}
