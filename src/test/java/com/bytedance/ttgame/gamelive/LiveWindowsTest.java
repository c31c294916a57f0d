/*
 * Robolectric tests for the windows FloatingWindowFactory puts on a running Activity: showing and
 * dismissing the detail, floating and fullscreen views, the floating window's button bar, the
 * detail window's keyboard bounce, and LifecycleFrameLayout following the activity's lifecycle.
 * Content notes every hook a window calls into the shared calls list, and the tests assert the
 * exact order of those notes. The main looper is idled after windows or views are added or
 * removed, so posted work runs before the asserts.
 */
package com.bytedance.ttgame.gamelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.ttgame.gamelive.player.base.floating.DetailView;
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingContentLayout;
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingView;
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingWindowFactory;
import com.bytedance.ttgame.gamelive.player.base.floating.FullscreenView;
import com.bytedance.ttgame.gamelive.player.base.views.LifecycleFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWindowsTest {
    /**
     * Kept so a test can drive the activity's lifecycle, as the pause test does.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the windows have a visible
        // activity to attach to.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** Content that notes the hooks its window calls. */
    private class Content extends FloatingContentLayout {
        /**
         * Prefixes each note, telling the windows apart in the calls list.
         */
        private final String name;

        Content(Context context, String name) {
            super(context);
            this.name = name;
        }

        @Override public void onDismiss() { calls.add(name + ".dismiss"); }
        @Override public void back() { calls.add(name + ".back"); }
        @Override public void close() { calls.add(name + ".close"); }
        @Override public void fullscreen() { calls.add(name + ".fullscreen"); }
        @Override public void mute() { calls.add(name + ".mute"); }
        @Override public void unMute() { calls.add(name + ".unMute"); }
        @Override public void onPause() { calls.add(name + ".pause"); }
    }

    /**
     * Depth-first in child order, so list indexes follow layout order; the list passed in is
     * filled and returned.
     */
    private static List<Button> buttons(ViewGroup group, List<Button> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                found.add((Button) child);
            } else if (child instanceof ViewGroup) {
                buttons((ViewGroup) child, found);
            }
        }
        return found;
    }

    @Test
    public void windowsShowOnTheActivityAndDismiss() {
        DetailView detail = FloatingWindowFactory.INSTANCE.createDetailView(activity, new Content(activity, "detail"));
        FloatingView floating = FloatingWindowFactory.INSTANCE.createFloatingView(activity, new Content(activity, "floating"), 0, true, false);
        FullscreenView fullscreen = FloatingWindowFactory.INSTANCE.createFullscreenView(activity, new Content(activity, "fullscreen"));
        // The windows attach only once the looper runs their posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isAttachedToWindow() && floating.isAttachedToWindow() && fullscreen.isAttachedToWindow());
        assertSame(detail, DetailView.Companion.getCurrent());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width at 16:9, with integer division: a width of 1080 gives 540 * 9 / 16
        // = 303.
        assertEquals(width / 2 * 9 / 16, floating.getLayoutParams().height);

        // The floating window's buttons: back, fullscreen, sound (muted: it turns the sound on), close.
        List<Button> bar = buttons(floating, new ArrayList<>());
        assertEquals("Sound", bar.get(2).getText().toString());
        for (Button button : bar) {
            // Clicks in bar order produce back, fullscreen, unMute and close on the floating
            // content.
            button.performClick();
        }
        assertEquals("Mute", bar.get(2).getText().toString());
        // A back key release on the fullscreen window reaches its content as back.
        fullscreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        FloatingWindowFactory.INSTANCE.dismissFloatingView();
        FloatingWindowFactory.INSTANCE.dismissFullscreenView();
        // The detail window is dismissed twice, yet the expected list holds only one
        // detail.dismiss.
        DetailView.Companion.dismissCurrent();
        FloatingWindowFactory.INSTANCE.dismissDetailView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isAttachedToWindow() || floating.isAttachedToWindow() || fullscreen.isAttachedToWindow());
        assertNull(DetailView.Companion.getCurrent());
        assertEquals(List.of("floating.back", "floating.fullscreen", "floating.unMute", "floating.close",
                "fullscreen.back", "floating.dismiss", "fullscreen.dismiss", "detail.dismiss"), calls);
    }

    @Test
    public void floatingWindowWithoutAReadyPlayerHasNoSoundButton() {
        // With 2 instead of 0 as the third argument, the sound button at index 2 is GONE.
        FloatingView floating = FloatingWindowFactory.INSTANCE.createFloatingView(activity, new Content(activity, "floating"), 2, true, false);
        assertEquals(View.GONE, buttons(floating, new ArrayList<>()).get(2).getVisibility());
        FloatingWindowFactory.INSTANCE.dismissFloatingView();
    }

    @Test
    public void detailWindowBouncesForTheKeyboard() {
        DetailView detail = FloatingWindowFactory.INSTANCE.createDetailView(activity, new Content(activity, "detail"));
        shadowOf(Looper.getMainLooper()).idle();
        // The placeholder height takes the given value once the looper has run.
        detail.bounce(300);
        shadowOf(Looper.getMainLooper()).idle();
        View placeholder = detail.findViewById(com.bytedance.ttgame.gamelive.player.base.R.id.view_placeholder);
        assertEquals(300, placeholder.getLayoutParams().height);
        // Going back to 0 takes effect without idling the looper, per the next assert.
        detail.bounce(0);
        assertEquals(0, placeholder.getLayoutParams().height);
        FloatingWindowFactory.INSTANCE.dismissDetailView();
    }

    @Test
    public void detachingOneLifecycleViewKeepsTheOthersFollowingTheActivity() {
        FrameLayout root = activity.findViewById(android.R.id.content);
        LifecycleFrameLayout first = new Content(activity, "first");
        LifecycleFrameLayout second = new Content(activity, "second");
        root.addView(first);
        shadowOf(Looper.getMainLooper()).idle();
        root.addView(second);
        shadowOf(Looper.getMainLooper()).idle();
        // The first view is detached after both were attached; only the second should still follow
        // the activity.
        root.removeView(first);
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing reaches only the view still attached, so the calls list holds just second.pause.
        controller.pause();
        assertEquals(List.of("second.pause"), calls);
    }
}
