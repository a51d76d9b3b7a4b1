package com.mivorio.dev86290.app238578;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test (its name is outside Surefire's test patterns): starts
 * the launcher under Robolectric through the Host, prints what it shows, taps the first episode,
 * plays it, prints the episode screen and then the list again, with the rows' states.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void printRows(Podcast3643 podcast) {
        for (int i = 0; i < podcast.getListAdapter().getCount(); i++) {
            View row = podcast.getListAdapter().getView(i, null, podcast.getListView());
            System.out.println(" " + (i + 1) + ". " + text(row, R.id.row_title) + "  " + text(row, R.id.row_status));
        }
    }

    @Test
    public void start() throws Exception {
        Host host = new Host();
        Podcast3643 podcast = host.launch();
        int selected = podcast.getSupportActionBar().getSelectedNavigationIndex();
        System.out.println();
        System.out.println("== " + podcast.getString(R.string.app_name) + " | navigation: "
                + ActionBarHelper.getActivityTitle(podcast, selected));
        printRows(podcast);

        Podcast3643_Episode episode = host.tap(podcast, 0);
        View screen = episode.getWindow().getDecorView();
        episode.findViewById(R.id.play).performClick();
        host.await(episode.audioService::isPlaying);
        System.out.println("== tapped 1, then play");
        System.out.println(" " + text(screen, R.id.title_text) + " (" + text(screen, R.id.track_text) + ")");
        System.out.println(" " + text(screen, R.id.description_text));
        System.out.println(" " + text(screen, R.id.time_current) + " / " + text(screen, R.id.time_total)
                + "  " + text(screen, R.id.status_text)
                + "  [" + (episode.findViewById(R.id.pause).getVisibility() == View.VISIBLE ? "Pause" : "Play") + "]");
        System.out.println("== back on the list");
        printRows(podcast);
    }
}
