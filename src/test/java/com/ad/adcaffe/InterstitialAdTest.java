/*
 * Drives an interstitial ad end to end under Robolectric against a local bid server on port 18621.
 * The server is told what to bid, the view requests and shows the ad, and the test builds the
 * started activity itself. It then checks taps, landing pages, tracking requests and the order of
 * listener calls. show() is the shared path that loads an ad and returns the running
 * InterstitialActivity.
 */
package com.ad.adcaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;
import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.ad.adcaffe.network.BidServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static BidServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BidServerStandIn(18621);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Loads the ad and opens the interstitial screen as showAd starts it. */
    private static ActivityController<InterstitialActivity> show(InterstitialView view, String placement, final List<String> calls) {
        // Clearing the recorded requests keeps requests from an earlier test from being counted.
        server.requests.clear();
        view.requestBid(placement, new InterstitialView.InterstitialAdListener() {
            // Showing from onLoaded means bid, load and show all happen inside requestBid, so the
            // activity start is already recorded when requestBid returns.
            public void onLoaded(InterstitialView v) { calls.add("loaded"); v.showAd(); }
            public void onShow(InterstitialView v) { calls.add("show"); }
            public void onDismiss(InterstitialView v) { calls.add("dismiss"); }
            public void onFail(Exception e) { calls.add("fail"); }
        });
        // Robolectric only records the started intent, and building the activity from it with
        // setup() runs it through create, start and resume.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(InterstitialActivity.class, started).setup();
    }

    @Test
    public void interstitialShowsLandsOnTapAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.bid("it", server.placeholderAd(1, 0, 0, 1));
        final List<String> calls = new ArrayList<>();
        InterstitialView view = new InterstitialView(app);
        ActivityController<InterstitialActivity> controller = show(view, "it", calls);
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());

        view.imageView.performClick();
        // The tap opens the creative's page in WebviewActivity, passed as extra.url, and reports a
        // click to the server.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.base + "/creative.html", landing.getStringExtra("extra.url"));
        assertTrue(server.awaitRequest("/click"));

        view.getCloseButton().performClick();
        assertTrue(controller.get().isFinishing());
        // The calls list is checked after destroy, so it holds everything the whole lifecycle
        // reported.
        controller.pause().stop().destroy();
        // Exactly one show and one dismiss, and no fail, for a full show and close.
        assertEquals(List.of("loaded", "show", "dismiss"), calls);
        assertTrue(server.awaitRequest("/event?event=close"));
    }

    @Test
    public void pageNavigationLandsAndTracksTheClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.bid("it_page", server.placeholderAd(1, 1, 0, 1));
        InterstitialView view = new InterstitialView(app);
        show(view, "it_page", new ArrayList<String>());
        String landing = server.base + "/landing.html";
        // true means the view handled the URL itself instead of letting the WebView load it.
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, landing));
        assertEquals(landing, shadowOf(app).getNextStartedActivity().getStringExtra("extra.url"));
        assertTrue(server.awaitRequest("/click"));

        // Once the view is released, a navigation of its page is dropped.
        view.release();
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, landing));
        // The navigation is still claimed, but nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
