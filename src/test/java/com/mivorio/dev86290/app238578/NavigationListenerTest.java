package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: the navigation list of the podcast screen (entry 0) opens the screen picked. */
@RunWith(RobolectricTestRunner.class)
public class NavigationListenerTest {

    @Test
    public void pickingThePhotoFeedOpensFlickr3040() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationListener listener = new NavigationListener(activity, 0, null);

        listener.onNavigationItemSelected(0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        listener.onNavigationItemSelected(1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Flickr3040.class.getName(), started.getComponent().getClassName());
    }
}
