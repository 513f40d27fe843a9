/*
 * Checks that AppVersionUtils.parseVersionCode turns dotted version strings into numbers in the
 * same order as the versions, across a major step and a minor step.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilsTest {

    @Test
    public void versionCodesKeepTheOrderOfVersionsFromMajorThreeUp() {
        assertTrue(AppVersionUtils.parseVersionCode("3.0.0") > AppVersionUtils.parseVersionCode("2.9.9"));
        assertTrue(AppVersionUtils.parseVersionCode("10.2.0") > AppVersionUtils.parseVersionCode("10.1.9"));
    }
}
