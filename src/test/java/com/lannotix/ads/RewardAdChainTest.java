/*
 * Loads reward ads through the loader wrapper from AdManager and checks which placements load. A
 * placement fails with code 1 until AdManager.preload is called for it, and then loads one ad that
 * keeps both the app placement and the network placement. An unknown placement fails with 2 even
 * after preload, and the demo screen is expected to show its ad and store the show and click
 * events.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridator.cn.activity.banner.RewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdChainTest {

    /** Loads through the wrapper and returns the failure code, or 0 with the ads in {@code ads}. */
    private static int load(String placement, List<RewardAdWrapper> ads) {
        // An array so the anonymous callback can write it. -1 remains if neither callback ran
        // before the looper went idle.
        int[] code = {-1};
        AdManager.getLoader(placement).load(new AcbRewardAdLoaderWrapper.LoadCallback() {
            @Override
            public void onSuccess(List<RewardAdWrapper> wrappers) {
                ads.addAll(wrappers);
                code[0] = 0;
            }

            @Override
            public void onFailure(RewardLoadError error) {
                code[0] = error.code;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    @Test
    public void placementLoadsOnlyOnceActivatedAndWrapsTheNetworksAd() {
        // Clears the placement from the stored set first, so it starts out not activated whatever
        // an earlier test left there.
        new StringSetEditor().remove("IA_APP_Block").apply();
        List<RewardAdWrapper> ads = new ArrayList<>();
        assertEquals(1, load("IA_APP_Block", ads));

        AdManager.preload("IA_APP_Block");
        assertEquals(0, load("IA_APP_Block", ads));
        assertEquals(1, ads.size());
        // The wrapper keeps both names: the placement asked for and the network's placement,
        // Block.
        assertEquals("IA_APP_Block", ads.get(0).appPlacement);
        assertEquals("Block", ads.get(0).adPlacement);
    }

    @Test
    public void rewardDemoScreenShowsTheAdAndUnknownPlacementFails() throws Exception {
        Robolectric.buildActivity(RewardActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        StoredEvents.await("ad_show_success");
        StoredEvents.await("ad_click");

        AdManager.preload("show_unknown");
        assertEquals(2, load("show_unknown", new ArrayList<>()));
    }
}
