/*
 * Checks that a FrameAnimator playing at speed -1 stops, and rests on frame 0, once a single frame
 * callback sees more time passed than the play needs.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimatorTest {

    @Test
    public void aReversedPlayEndsOnTheMinimumFrame() {
        AnimationComposition composition = new AnimationComposition() {
            @Override
            public float aUx() {
                return 0;
            }
        };
        composition.init(new Rect(), 0, 10, 30, null, null, null, null, 1f, null, null, null);
        FrameAnimator animator = new FrameAnimator();
        animator.setComposition(composition);
        animator.setSpeed(-1);
        animator.playAnimation();
        // Moving lastFrameTime one second back makes doFrame see a full second elapsed, so the
        // reversed play is expected to reach its end within this one call.
        animator.lastFrameTime = System.nanoTime() - 1_000_000_000L;
        animator.doFrame(0);
        assertFalse(animator.isRunning());
        assertEquals(0f, animator.getFrame(), 0f);
    }
}
