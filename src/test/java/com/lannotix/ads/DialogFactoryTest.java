/*
 * Checks that DialogFactory.showToast, given a null context, returns without showing anything, so
 * ShadowToast records no toast.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void toastWithoutContextIsNotShown() {
        new DialogFactory().showToast(0, null, null, "Downloading", null, 0);
        assertNull(ShadowToast.getLatestToast());
    }
}
