/*
 * Drives the photo feed grid and the photo screen under Robolectric against a LocalWebServer
 * serving the test resources' web folder. Requests run on real threads, so waitFor alternates
 * short sleeps with idling the main looper until their results reach the UI. Each test first
 * clears the static BitmapLruCache instance, so the server's request log starts with the feed. The
 * tests cover the grid's cells and fetched thumbnails, the intents from a tap and a long press,
 * the double-tap zoom steps, and that destroying either screen ends the request dispatcher
 * threads.
 */
package com.mivorio.dev86290.app238578;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import localserver.LocalWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J11: the photo grid over the served feed, and the photo screen (test/resources/web). */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {
    /**
     * Every URL the tests expect in the server's request log and in started intents begins with
     * this base.
     */
    private static final String SITE = "http://photos.example.com/";
    private LocalWebServer web;

    @Before
    public void startWeb() throws Exception {
        // A fresh process: the app's static memory cache would else hold the last test's images.
        Field instance = BitmapLruCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
        // The server records each requested URL in order in web.requests, which the grid test
        // reads.
        web = LocalWebServer.start(new File(getClass().getResource("/web").toURI()));
    }

    @After
    public void stopWeb() {
        web.stop();
    }

    /** Idles the main looper (its clock in step) until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the looper's clock only advances when the loop
        // idles it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives the request threads time to work; idleFor then runs what they posted
            // to the main thread and moves the looper's clock 10 ms on, so delayed messages come
            // due.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The feed screen once its grid holds the feed's three items. */
    private Flickr3040 loadedFeed() throws InterruptedException {
        Flickr3040 activity = Robolectric.setupActivity(Flickr3040.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The child count matches the adapter's count only once the feed's items are in the
        // adapter and the grid has laid out a view for each, so this waits for both parsing and
        // layout.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getCount());
        return activity;
    }

    @Test
    public void gridShowsOneCellPerItemWithThumbnailsFromTheFeed() throws Exception {
        GridView grid = (GridView) loadedFeed().findViewById(R.id.gridview);
        assertEquals(3, grid.getChildCount());
        // Items 1 and 2 name a media:thumbnail, item 3 only an enclosure.
        HashSet<String> thumbnails = new HashSet<>(Arrays.asList(SITE + "photos/t1.png",
                SITE + "photos/t2.png", SITE + "photos/p3.png"));
        // The feed plus three thumbnails make four requests; images load after the grid is laid
        // out, so this waits on its own.
        waitFor(() -> web.requests.size() >= 4);
        assertEquals(SITE + "feeds/photos_public.rss", web.requests.get(0));
        // Compared as a set because the thumbnails load concurrently in no fixed order; only the
        // feed must come first.
        assertEquals(thumbnails, new HashSet<>(web.requests.subList(1, web.requests.size())));
    }

    @Test
    public void tapOpensThePhotoScreenOnThatItem() throws Exception {
        Flickr3040 activity = loadedFeed();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Position 1 is the feed's second item, whose title and photo URL the extras must carry.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Blue", intent.getStringExtra("title"));
        assertEquals(SITE + "photos/p2.png", intent.getStringExtra("photo"));
        // With false as the default, a missing extra fails, and the assertion message names it.
        for (String extra : new String[] {"PHOTO_WALLPAPER", "PHOTO_DOWNLOAD", "PHOTO_TEXT"}) {
            assertTrue(extra, intent.getBooleanExtra(extra, false));
        }
    }

    @Test
    public void longPressViewsTheItemsLink() throws Exception {
        Flickr3040 activity = loadedFeed();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Position 2 is the third item, the one with only an enclosure; its link must come back as
        // the view intent's data.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(SITE + "p/3"), intent.getData());
    }

    @Test
    public void doubleTapZoomsStepByStepThenBackToOne() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RSSPhotoContentActivity.class)
                .putExtra("photo", SITE + "photos/p2.png");
        RSSPhotoContentActivity activity = Robolectric.buildActivity(RSSPhotoContentActivity.class, start).setup().get();
        ImageViewTouch view = (ImageViewTouch) activity.findViewById(R.id.photo_view);
        waitFor(() -> view.getDrawable() != null);
        // A 40 x 30 photo fits the screen well under 1:1, so the max zoom is 3 and each step 1.
        assertEquals(3f, view.getMaxZoom(), 0f);
        // Traced: scale 1 becomes 2, then 3, which is the maximum, and the third double tap
        // returns it to 1.
        for (float expected : new float[] {2f, 3f, 1f}) {
            doubleTap(view);
            // Moves the looper's clock 500 ms on so any timed zoom steps have run before the scale
            // is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(expected, view.getScale(), 0f);
        }
    }

    @Test
    public void bothScreensEndTheirRequestThreadsWhenDestroyed() throws Exception {
        // Dispatcher threads from earlier tests may still be alive in this process, so the test
        // only asks that the count return to this baseline.
        int before = requestThreads();
        ActivityController<Flickr3040> feed = Robolectric.buildActivity(Flickr3040.class).setup();
        // The adapter appears only after the feed response arrives, so the feed's request threads
        // are running before destroy is called.
        waitFor(() -> ((GridView) feed.get().findViewById(R.id.gridview)).getAdapter() != null);
        feed.destroy();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RSSPhotoContentActivity.class)
                .putExtra("photo", SITE + "photos/p2.png");
        // The photo screen is destroyed right after setup, without waiting for its image to
        // arrive.
        Robolectric.buildActivity(RSSPhotoContentActivity.class, start).setup().destroy();
        waitFor(() -> requestThreads() == before);
    }

    private static int requestThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatchers are Thread subclasses, so instanceof picks out the live ones
            // among all threads.
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                count++;
            }
        }
        return count;
    }

    private static void doubleTap(View view) {
        // Both taps land at the view's centre; the second down comes 60 ms after the first, well
        // inside the platform's double-tap timeout, so a gesture detector sees a double tap.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 60, t + 60, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 60, t + 70, MotionEvent.ACTION_UP, x, y, 0));
    }
}
