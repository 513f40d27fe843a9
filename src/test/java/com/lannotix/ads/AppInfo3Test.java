package com.lannotix.ads;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfo3Test {

    @Test
    public void versionCodesKeepTheOrderOfVersionsFromMajorThreeUp() {
        assertTrue(AppInfo3.parseVersionCode("3.0.0") > AppInfo3.parseVersionCode("2.9.9"));
        assertTrue(AppInfo3.parseVersionCode("10.2.0") > AppInfo3.parseVersionCode("10.1.9"));
    }
}
