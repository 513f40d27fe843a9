/*
 * Tests the highlight guide against a real layout: one 100 by 50 target is centered in an
 * activity, and a HighlightGuideBuilder guide with padding 10 and corner 20 is shown over it. The
 * guide's MaskView is then taken as the decor view's last child, and the test checks the hole, the
 * hint's placement and how taps are routed. A second test checks that building a guide with no
 * target view is refused.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridator.guidelib.MaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideBuilderTest {

    /**
     * Sends a down and an up at the same point through normal dispatch, so the guide's touch
     * handling sees one complete tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void guideHighlightsTargetAndTapOnItRunsCallbackAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 50, Gravity.CENTER));
        activity.setContentView(root);
        // Idling runs the layout pass, so the target has its real window position before the guide
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        int[] clicks = {0};
        HighlightGuideBuilder builder = new HighlightGuideBuilder();
        builder.setTargetView(target);
        builder.setAlpha(0);
        builder.setCorner(20);
        builder.setPadding(10);
        builder.setOnGuideDismiss(() -> clicks[0]++);
        builder.addComponent(new GuideViewFactory());
        builder.build().show(activity);
        // Idled again so anything posted while the guide shows has run before the decor is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        MaskView mask = (MaskView) decor.getChildAt(decor.getChildCount() - 1);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        RectF hole = mask.getHighlight();
        // Padding 10 grows the target on every side: a 100 by 50 view at (x, y) gives the hole
        // (x-10, y-10, x+110, y+60).
        assertEquals(new RectF(at[0] - 10, at[1] - 10, at[0] + 110, at[1] + 60), hole);
        // The hand hint sits below the highlight.
        assertEquals((int) hole.bottom, mask.getChildAt(0).getTop());

        // A tap outside the highlight is swallowed; one on the target runs the callback and
        // removes the mask.
        tap(decor, 1, 1);
        // The tap at (1, 1) lies outside the hole, so no callback runs and the mask stays
        // attached.
        assertEquals(0, clicks[0]);
        assertSame(decor, mask.getParent());
        // The target's center, 50 and 25 in from its corner.
        tap(decor, at[0] + 50, at[1] + 25);
        assertEquals(1, clicks[0]);
        assertNull(mask.getParent());
    }

    @Test(expected = GuideBuildException.class)
    public void buildWithoutTargetIsRefused() {
        // The builder has a component but no target view, so createGuide is expected to throw
        // GuideBuildException.
        GuideBuilder builder = new GuideBuilder();
        builder.addComponent(new CarGuideComponent());
        builder.createGuide();
    }
}
