/*
 * Exercises library classes directly against a plain Activity. It covers the zoom and pan limits
 * of TouchImageView under synthesized multi-touch events, and the animated open and close of
 * SlidingPanel. It also covers the tag check IconLoader makes before delivering, the ids and count
 * of CursorPagerAdapter, and the position counter of NetworkFallback. Touch events take rising
 * times from the shared time field, and looper time is advanced by hand wherever an animation or a
 * posted result must finish.
 */
package com.mivorio.dev86290.app238578;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the library parts that no screen calls yet, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private Activity activity;
    /**
     * Event time in ms, raised by 10 for each synthesized event so every event is later than the
     * one before.
     */
    private long time;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void touchImageViewPansAndZoomsWithinBounds() {
        TouchImageView view = new TouchImageView(activity, null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Fitted: 200 x 200 content, centred at y 100. Pinch out far past maxZoom (3).
        touch(view, MotionEvent.ACTION_DOWN, 0);
        // The second pointer goes down at x 400 with the first at 0, a 400 px span. Pointer index
        // 1 is shifted into the action's index bits so that pointer 1 is the one going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400);
        // Spans of 800, 1600 and 6400 scale the 400 px start by 2, 2 and 4, 16 times in all, so
        // the zoom has to clamp at 3.
        for (float spread : new float[] {800, 1600, 6400}) {
            touch(view, MotionEvent.ACTION_MOVE, 200 - spread / 2, 200 + spread / 2);
        }
        assertEquals(3.0f, view.zoom, 0.001f);
        // Lifting pointer 1 and then pointer 0 ends the pinch, so the drags that follow are
        // single-pointer.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400);
        touch(view, MotionEvent.ACTION_UP, 0);

        // 600 x 600 shown in 200 x 400: a drag stops at the edges.
        drag(view, 10000);
        // A drag far right and down leaves the content's left and top edges at 0, 0.
        assertTranslation(view, 0, 0);
        drag(view, -10000);
        // The far opposite drag stops at the content's right and bottom edges: 200 - 600 = -400
        // across and 400 - 600 = -200 down.
        assertTranslation(view, -400, -200);

        // Pinch in past minZoom (1): fitted and centred again.
        touch(view, MotionEvent.ACTION_DOWN, 0);
        // Starting from a 6400 span (-3000 to 3400), spreads of 6000, 3000 and 400 shrink it 16
        // times, far below minZoom.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -3000, 3400);
        for (float spread : new float[] {6000, 3000, 400}) {
            touch(view, MotionEvent.ACTION_MOVE, 200 - spread / 2, 200 + spread / 2);
        }
        assertEquals(1.0f, view.zoom, 0.001f);
        // Back at zoom 1 the translation returns to the fitted place, 0 across and 100 down.
        assertTranslation(view, 0, 100);

        // An image set from a resource zooms in the same bounds.
        view.setImageResource(R.drawable.ic_podcast);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        touch(view, MotionEvent.ACTION_DOWN, 0);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400);
        touch(view, MotionEvent.ACTION_MOVE, -200, 600);
        // The span grows from 400 to 800 and then to 6400, a factor of 16, so the zoom clamps at 3
        // again.
        touch(view, MotionEvent.ACTION_MOVE, -3000, 3400);
        assertEquals(3.0f, view.zoom, 0.001f);
    }

    @Test
    public void slidingPanelOpensAndIsGoneWhenTheCloseAnimationEnds() {
        RelativeLayout root = new RelativeLayout(activity);
        SlidingPanel panel = new SlidingPanel(activity, null);
        panel.setMinimumHeight(100);
        panel.setVisibility(View.GONE);
        root.addView(panel);
        activity.setContentView(root);

        // Opening with animation makes the panel visible at once, and one second of looper time
        // lets the opening animation run out before the close.
        panel.setOpen(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // While closing, the panel stays visible and carries an animation; it turns GONE only once
        // that animation has ended.
        panel.setOpen(false, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void iconLoaderDeliversOnlyToATargetWhoseTagStillMatches() throws Exception {
        IconLoader loader = new IconLoader(new LruIconCache(activity), activity);
        ImageView waiting = new ImageView(activity);
        waiting.setTag(1);
        ImageView reused = new ImageView(activity);
        reused.setTag(5);
        // Tag 1 matches icon id 1, so this target should receive its icon. The reused view is
        // tagged 5 but asks for icon 0, as a recycled row would.
        loader.requests.add(request(loader, 1, new ImageViewTarget(waiting, 1)));
        loader.requests.add(request(loader, 0, new ImageViewTarget(reused, 0)));

        // join waits until the thread has handled both queued requests, and the looper idle then
        // runs the results it posted to the main thread.
        loader.loaderThread.start();
        loader.loaderThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(waiting.getDrawable());
        // The mismatched target gets nothing, yet icon 0 is still loaded into the cache.
        assertNull(reused.getDrawable());
        assertTrue(loader.iconCache.containsDrawable(0));
    }

    @Test
    public void cursorPagerAdapterPagesOverTheRows() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
        cursor.addRow(new Object[] {7, "first"});
        cursor.addRow(new Object[] {9, "second"});
        // The subclass supplies createFragment, and the test never looks at the fragments it
        // returns.
        CursorPagerAdapter adapter = new CursorPagerAdapter(activity, null, cursor) {
            @Override
            public Fragment createFragment(Context context, Cursor row) {
                return new Fragment();
            }
        };

        assertEquals(2, adapter.getCount());
        assertEquals(7, adapter.getItemId(0));
        assertEquals(9, adapter.getItemId(1));
        // An object the adapter does not know gets POSITION_NONE.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(new Object()));
    }

    @Test
    public void networkFallbackLeavesItsPositionAloneForANullView() throws Exception {
        // fallbackPosition is private, so it is read by reflection. getInt(null) works because the
        // field is static.
        Field position = NetworkFallback.class.getDeclaredField("fallbackPosition");
        position.setAccessible(true);
        NetworkFallback fallback = new NetworkFallback();
        // The static position keeps its value between tests, so it is reset before counting.
        fallback.resetFallback();

        fallback.showNextAd(null);
        assertEquals(0, position.getInt(null));
        fallback.showNextAd(new FrameLayout(activity));
        assertEquals(1, position.getInt(null));
        // Resetting again keeps the raised count from reaching later tests.
        fallback.resetFallback();
    }

    /**
     * Builds a request by hand from the icon id and the callback that receives the drawable.
     */
    private static IconRequest request(IconLoader loader, int iconId, ImageLoadCallback callback) {
        IconRequest request = new IconRequest(loader);
        request.iconId = iconId;
        request.callback = callback;
        return request;
    }

    private void drag(TouchImageView view, float distance) {
        // Each drag is one pointer going down, moving by the distance on both axes and going up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_MOVE, 100 + distance, 100 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, MotionEvent.ACTION_UP, 100 + distance, 100 + distance, 0));
    }

    /** A touch event with one pointer per x, all at y 200. */
    private void touch(TouchImageView view, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // All pointers share y 200, so only the x values change the span between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void assertTranslation(TouchImageView view, float x, float y) {
        float[] values = new float[9];
        // The translation sits at MTRANS_X and MTRANS_Y of the matrix, and half a pixel of slack
        // covers float rounding.
        view.matrix.getValues(values);
        assertEquals(x, values[Matrix.MTRANS_X], 0.5f);
        assertEquals(y, values[Matrix.MTRANS_Y], 0.5f);
    }
}
