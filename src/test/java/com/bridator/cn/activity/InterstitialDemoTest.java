/*
 * Robolectric tests for the interstitial demo screen and for ads made by InterstitialAdFactory
 * from a placement name. A shown ad is a dialog whose content view's first child is the clickable
 * ad. Shows and clicks are recorded as named events that StoredEvents.await waits for. onFailure
 * receives the load result as a Boolean, and onSuccess shows the held ad with an AdListener.
 */
package com.bridator.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bridator.cn.activity.interstitialad.InterstitialActivity;
import com.lannotix.ads.InterstitialAdFactory;
import com.lannotix.ads.AdListener;
import com.lannotix.ads.StoredEvents;
import com.lannotix.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialDemoTest {

    /**
     * Runs everything posted to the main looper, including ad loads and the dialogs they show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void demoScreenShowsTheAdAndPostsItsEvents() throws Exception {
        // Setting up the screen is enough to load and show its ad, so the latest dialog is that
        // ad.
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((InterstitialAd) activity.interstitialAd).shown);
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        StoredEvents.await("ad_show_success");
        StoredEvents.await("ad_click");
    }

    @Test
    public void unknownPlacementTakesTheFailurePath() {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        Boolean[] loaded = {null};
        // A placement name with no mapping reports false to the callback given to onFailure.
        InterstitialAdFactory.create(activity, "show_unknown").onFailure(result -> loaded[0] = result);
        idle();
        assertFalse(loaded[0]);
    }

    @Test
    public void mappedPlacementLoadsShowsAndReportsClickAndClose() throws Exception {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        idle();
        ReportListenerRun run = new ReportListenerRun();
        InterstitialAd ad = (InterstitialAd) InterstitialAdFactory.create(activity, "IA_APP_Block");
        ad.onFailure(result -> run.loaded = result);
        idle();
        assertTrue(run.loaded);
        // Asked again while the ad is held, it answers with the held ad.
        Boolean[] again = {null};
        ad.onFailure(result -> again[0] = result);
        idle();
        assertEquals(Boolean.TRUE, again[0]);

        // onSuccess shows the held ad; by the time it is displayed, the listener has recorded only
        // "shown".
        ad.onSuccess(run);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, run.events.size());

        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Dismissing the dialog fires onAdClosed after the click, and the ad then drops its
        // nativeAd reference.
        dialog.dismiss();
        idle();
        assertEquals(List.of("shown", "click", "closed"), run.events);
        assertNull(ad.nativeAd);
        StoredEvents.await("ad_show_success");
        StoredEvents.await("ad_click");
    }

    /**
     * Records callbacks in the order they arrive; onAdLoaded records "shown" because this listener
     * is the one passed when showing. loaded holds the result delivered through onFailure.
     */
    static class ReportListenerRun implements AdListener {
        boolean loaded;
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("shown");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onClick() {
            events.add("click");
        }
    }
}
