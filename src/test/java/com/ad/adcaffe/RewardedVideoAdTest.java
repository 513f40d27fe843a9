/*
 * Runs a rewarded video ad through bid, display, reward and close under Robolectric against the
 * local bid server on port 18621. load() bids the given ad, builds the view and requests the bid
 * with one Calls object as both listeners, so every callback lands in one ordered list. The tests
 * then act as the ad page by calling the view's countdown, navigation and reward hooks. They check
 * started activities, downloads, button visibility and tracking requests. The last two tests cover
 * a placement with no bid and an activity with no shared view.
 */
package com.ad.adcaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoActivity;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;
import com.ad.adcaffe.network.BidServerStandIn;
import com.lannotix.ads.BidCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdTest {
    private static BidServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BidServerStandIn(18621);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Records the listener's calls by name. */
    static class Calls implements RewardedVideoView.RewardedvideoAdListener, BidRequestListener {
        final List<String> calls = new ArrayList<>();

        public void onResponse(AdCaffeAd ad) { calls.add("response"); ad.preload(); }
        /**
         * The message is kept so a test can check why the bid failed, as requestWithoutBidFails
         * does.
         */
        public void onFail(Exception e) { calls.add("fail:" + e.getMessage()); }
        public void onClick(RewardedVideoView v) { calls.add("click"); }
        public void onDismiss(RewardedVideoView v) { calls.add("dismiss"); }
        public void onLoaded(RewardedVideoView v) { calls.add("loaded"); }
        public void onNoAdAvailable(RewardedVideoView v) { calls.add("noad"); }
        public void onReward(RewardedVideoView v) { calls.add("reward"); }
        public void onShow(RewardedVideoView v) { calls.add("show"); }
    }

    private static RewardedVideoView load(String placement, Ad ad, Calls calls) {
        // With ad null nothing is bid, so requestBid meets an empty placement.
        if (ad != null) server.bid(placement, ad);
        RewardedVideoView view = new RewardedVideoView(RuntimeEnvironment.getApplication());
        view.setRewardedvideoAdListener(calls);
        view.requestBid(placement, calls);
        return view;
    }

    @Test
    public void videoPageShowsGrantsRewardOnceAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calls calls = new Calls();
        RewardedVideoView view = load("rv_video", server.placeholderAd(2, 1, 1, 1), calls);
        // No bid is left in the cache for rv_video once the request has used it.
        assertNull(BidCache.getInstance().getBid("rv_video"));
        view.showAd();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardedVideoActivity.class.getName(), started.getComponent().getClassName());
        // Only the intent is recorded, and setup() runs the activity through create, start and
        // resume so the view goes on screen.
        ActivityController<RewardedVideoActivity> controller = Robolectric.buildActivity(RewardedVideoActivity.class, started).setup();
        assertEquals(server.base + "/creative.html", shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The close button stays hidden until a countdown ends.
        assertEquals(View.GONE, view.getCloseButton().getVisibility());

        // The page, as its script would: a 5 s countdown, a tap that navigates, then the reward.
        view.startCountDownCloseButton(5);
        assertEquals("5", view.getTimerImage().getText().toString());
        String landing = server.base + "/landing.html";
        // The tap is simulated as a navigation that the view claims, which opens the landing URL
        // in WebviewActivity.
        assertTrue(view.webViewClient.shouldOverrideUrlLoading(view.getWebView(), landing));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(landing, web.getStringExtra("extra.url"));
        view.onReward();
        // Six seconds of main-looper time covers the 5 s countdown, after which the close button
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());

        view.getCloseButton().performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The reward comes once, between click and dismiss, and all six calls keep this order.
        assertEquals(List.of("response", "loaded", "show", "click", "reward", "dismiss"), calls.calls);
        // Destroying the activity clears the static view it shared.
        assertNull(RewardedVideoActivity.sharedVideoView);
        assertTrue(server.awaitRequest("/click"));
        assertTrue(server.awaitRequest("/event?event=reward"));
        assertTrue(server.awaitRequest("/event?event=close"));
    }

    @Test
    public void pageWithoutCountdownAndReleasedViewDoNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        RewardedVideoView view = load("rv_idle", server.placeholderAd(2, 1, 1, 1), new Calls());
        view.showAd();
        ActivityController<RewardedVideoActivity> controller = Robolectric.buildActivity(RewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The fallback check 10 s after the start finds no countdown on the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // With no countdown started, the button stays hidden even after the check.
        assertEquals(View.GONE, view.getCloseButton().getVisibility());

        // The page navigates after the screen is gone and the view released.
        controller.pause().stop().destroy();
        assertTrue(view.webViewClient.shouldOverrideUrlLoading(view.getWebView(), server.base + "/landing.html"));
        // The released view claims the navigation but starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void apkClickStartsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // reset clears earlier requests, so index 0 is this test's request.
        ShadowDownloadManager.reset();
        Calls calls = new Calls();
        RewardedVideoView view = load("rv_apk", server.placeholderAd(1, 1, 0, 2), calls);
        String apk = server.base + "/app.apk?from=ad";
        // A URL to an .apk is turned into a download titled with the ad's app name, instead of
        // opening a page.
        assertTrue(view.webViewClient.shouldOverrideUrlLoading(view.getWebView(), apk));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(apk, shadowOf(request).getUri().toString());
        assertEquals("Placeholder app", shadowOf(request).getTitle().toString());

        // A tap on the image keeps the ad's app (its ctaurl) as a download too.
        view.getImageView().performClick();
        // The second request, at index 1, carries the ctaurl without the query the page URL had.
        assertEquals(server.base + "/app.apk", shadowOf(shadowOf(manager).getRequest(1)).getUri().toString());
    }

    @Test
    public void requestWithoutBidFails() {
        Calls calls = new Calls();
        RewardedVideoView view = load("rv_none", null, calls);
        // The bid fails at once with this message, and only fail is recorded.
        assertEquals(List.of("fail:No reward video ad bid"), calls.calls);
        view.showAd();
        // showAd without a loaded ad reports noad as the second call.
        assertEquals("noad", calls.calls.get(1));
    }

    @Test
    public void activityWithoutViewFinishes() {
        // Cleared so the activity has no view to show, which makes it finish during create.
        RewardedVideoActivity.sharedVideoView = null;
        assertTrue(Robolectric.buildActivity(RewardedVideoActivity.class).create().get().isFinishing());
    }
}
