/*
 * Checks a native ad from bid to click under Robolectric. The server bids an ad with a deep link,
 * and NativeAdManager hands out an AdCaffeNativeAd whose bid response preloads it. showAd fills
 * the caller's views, and a tap on the call-to-action opens the deep link and reports both the
 * click and a deeplink_success event.
 */
package com.ad.adcaffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;
import com.ad.adcaffe.network.BidServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private static BidServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BidServerStandIn(18621);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void nativeAdFillsViewsAndClickOpensDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Ad ad = server.placeholderAd(2, 0, 0, 1);
        // With a deeplink set, the click opens it through ACTION_VIEW instead of a landing page.
        ad.ad.deeplink = "placeholder://open";
        server.bid("native", ad);
        final List<String> calls = new ArrayList<>();
        NativeAdManager manager = new NativeAdManager(app);
        manager.setAdapter(new NativeAdAdapter() {
            // The adapter fixes the wanted material size at 300 by 250.
            public int getMaterialWidth() { return 300; }
            public int getMaterialHeight() { return 250; }
        });
        manager.setListener(new NativeAdManager.NativeAdListener() {
            public void onAdLoaded(AdCaffeNativeAd nativeAd) { calls.add("loaded"); }
            public void onAdClick() { calls.add("click"); }
            public void onShow() { calls.add("show"); }
            public void onNoAdAvailable() { calls.add("noad"); }
            public void onFail(Exception error) { calls.add("fail"); }
        });
        // The ad from fetchAd reports to the manager's listener, which is how onAdLoaded and
        // onShow reach calls.
        AdCaffeNativeAd nativeAd = manager.fetchAd();
        nativeAd.requestBid("native", new BidRequestListener() {
            // preload in onResponse is what loads the ad, so showAd below finds it ready.
            public void onResponse(AdCaffeAd ad) { ad.preload(); }
            public void onFail(Exception e) { calls.add("bidfail"); }
        });
        TextView title = new TextView(app);
        TextView desc = new TextView(app);
        Button cta = new Button(app);
        // The two ImageViews are passed but not checked.
        nativeAd.showAd(title, desc, new ImageView(app), new ImageView(app), cta);
        assertEquals("Placeholder ad", title.getText().toString());
        assertEquals("A placeholder creative", desc.getText().toString());
        assertEquals("Open", cta.getText().toString());

        // The tap goes to the call-to-action button that showAd bound for clicks.
        cta.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("placeholder://open", opened.getDataString());
        // No bidfail, noad or fail is recorded, and the click comes after show.
        assertEquals(List.of("loaded", "show", "click"), calls);
        assertTrue(server.awaitRequest("/click"));
        // The deeplink_success event follows the successful start of the deep-link intent.
        assertTrue(server.awaitRequest("/event?event=deeplink_success"));

        // A tap on a view still bound after release() finds no ad and does nothing.
        nativeAd.release();
        cta.performClick();
        // null means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
