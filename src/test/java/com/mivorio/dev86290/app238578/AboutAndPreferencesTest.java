/*
 * Robolectric tests that the About dialog's analytics notice follows the analytics preference, and
 * that the opt-out callback writes that preference.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12 and J15: the About dialog, the analytics setting and the opt-out callback. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndPreferencesTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aboutDialogShowsVersionDeveloperLinkAndTheNoticeAsThePreferenceSays() {
        // A plain Activity is enough as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = AboutDialogs.createAboutDialog(activity);
        dialog.show();

        TextView version = (TextView) dialog.findViewById(R.id.app_version);
        assertEquals("Version 1.0", version.getText().toString());
        TextView developer = (TextView) dialog.findViewById(R.id.app_developer);
        assertEquals(View.VISIBLE, developer.getVisibility());
        URLSpan[] links = ((Spanned) developer.getText()).getSpans(0, developer.length(), URLSpan.class);
        assertEquals("http://www.mivorio.com/", links[0].getURL());
        // The notice shows at first because tracking starts enabled, as the checkbox check below
        // confirms.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.analytics_notice).getVisibility());

        MivorioPreferencesActivity preferences =
                Robolectric.buildActivity(MivorioPreferencesActivity.class).setup().get();
        CheckBoxPreference analytics = (CheckBoxPreference)
                preferences.findPreference(AnalyticsPreferences.KEY_TRACKING_ENABLED);
        assertTrue(analytics.isChecked());
        analytics.setChecked(false);

        // The test refreshes the notice explicitly after unchecking, and only then expects it to
        // be gone.
        AboutDialogs.updateAnalyticsNotice(dialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.analytics_notice).getVisibility());
    }

    @Test
    public void optOutCallbackStoresTheSetting() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The tracker is a shared singleton, so its context is set for this test and cleared in
        // the finally block to keep it from leaking into other tests.
        tracker.context = RuntimeEnvironment.getApplication();
        try {
            // Passing true opts out, so tracking reads as disabled; passing false turns it back
            // on.
            new OptOutListener(tracker).a(true);
            assertFalse(AnalyticsPreferences.isTrackingEnabled(tracker.context));
            new OptOutListener(tracker).a(false);
            assertTrue(AnalyticsPreferences.isTrackingEnabled(tracker.context));
        } finally {
            tracker.context = null;
        }
    }
}
