/*
 * Checks that createRippleDrawable returns a RippleDrawable both with its last flag true and with
 * it false, all other arguments being the same.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.RippleDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawableFactoryTest {

    @Test
    public void aRippleIsMadeWithAndWithoutTheRoundedBorder() {
        assertTrue(RippleDrawableFactory.createRippleDrawable(0xFFFFB400, 0x33000000, 0, 0, 12, null, false, true) instanceof RippleDrawable);
        assertTrue(RippleDrawableFactory.createRippleDrawable(0xFFFFB400, 0x33000000, 0, 0, 12, null, false, false) instanceof RippleDrawable);
    }
}
