/*
 * Checks navigation under Robolectric by reading the shadow's queue of started activities. A
 * NavigationListener is built from the launcher's themed action-bar context, the index
 * ActionBarHelper reports for the launcher, and its action bar; picking position 0 starts nothing
 * and picking position 1 starts Flickr3040. The photo feed, started on its own, starts nothing.
 * The home item on an episode screen, reached by Host tapping row 1, starts the launcher.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** J13: the navigation list opens the screen picked; home goes to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NavigationListenerTest {

    @Test
    public void pickingThePhotoFeedInTheLaunchersListOpensFlickr3040() throws Exception {
        Podcast3643 podcast = new Host().launch();
        // The launcher's own index is passed in, and the assertions below expect picking position
        // 0 to stay put while position 1 switches screens.
        NavigationListener listener = new NavigationListener(podcast.getSupportActionBar().getThemedContext(),
                ActionBarHelper.getActivityIndex(podcast), podcast.getSupportActionBar());

        listener.onNavigationItemSelected(0, 0);
        // getNextStartedActivity removes the intent it returns, so null means nothing was started,
        // and the queue is empty before position 1 is picked.
        assertNull(shadowOf(podcast).getNextStartedActivity());

        listener.onNavigationItemSelected(1, 1);
        Intent started = shadowOf(podcast).getNextStartedActivity();
        assertEquals(Flickr3040.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void thePhotoFeedOpensOnItsOwnEntry() {
        Flickr3040 photos = Robolectric.buildActivity(Flickr3040.class).setup().get();
        // Runs whatever setup posted to the main looper, so a start triggered after setup would
        // still be caught by the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(photos).getNextStartedActivity());
    }

    @Test
    public void homeOnTheEpisodeScreenOpensTheLauncher() throws Exception {
        Host host = new Host();
        Podcast3643_Episode episode = host.tap(host.launch(), 1);

        // MenuItemWrapper adapts Robolectric's RoboMenuItem to the ActionBarSherlock item type
        // that the screen's onOptionsItemSelected takes; android.R.id.home is the platform's home
        // button id.
        episode.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(android.R.id.home)));

        Intent started = shadowOf(episode).getNextStartedActivity();
        assertEquals(Podcast3643.class.getName(), started.getComponent().getClassName());
    }
}
