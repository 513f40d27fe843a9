/*
 * Robolectric tests for the native, express and banner demo screens and for the native ad cache.
 * The native screen binds a placeholder ad into an AdBannerView reached through its
 * NativeAdBinder, and the express screen places its ad inline in the R.id.ll container. Shows and
 * clicks are checked as named events through StoredEvents.await. The last two tests call
 * GdtNativeAd.release and NativeAdCache.getBestCpm directly, outside any screen.
 */
package com.bridator.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridator.cn.R;
import com.bridator.cn.activity.banner.BannerActivity;
import com.bridator.cn.activity.banner.ExpressActivity;
import com.bridator.cn.activity.nativead.NativeActivity;
import com.lannotix.ads.AdBannerView;
import com.lannotix.ads.AdContext;
import com.lannotix.ads.BaseNativeAd;
import com.lannotix.ads.GdtNativeAd;
import com.lannotix.ads.NativeAdCache;
import com.lannotix.ads.StoredEvents;
import com.lannotix.ads.NativeAdBinder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class NativeExpressDemoTest {

    @Test
    public void nativeScreenShowsTheAdClosesAndOpensAgain() throws Exception {
        NativeActivity activity = Robolectric.buildActivity(NativeActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The binder's adView holds the placeholder ad; clicking its action view records ad_click,
        // and displaying it recorded ad_show_success.
        AdBannerView banner = ((NativeAdBinder) activity.nativeAd).adView;
        assertEquals("Placeholder ad", banner.getAdTitleView().getText().toString());
        banner.getAdActionView().performClick();
        StoredEvents.await("ad_show_success");
        StoredEvents.await("ad_click");

        // The ad's close control finishes the whole screen.
        activity.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());
        // Opened again before the first screen is destroyed, its ad is resumed, not released.
        assertFalse(Robolectric.buildActivity(NativeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void expressScreenShowsTheAdInItsContainerAndBannerScreenStarts() throws Exception {
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The express ad appears inline rather than as a dialog, so no dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog());
        ViewGroup ll = express.findViewById(R.id.ll);
        // The ad is the first child of ll's second child.
        TextView ad = (TextView) ((ViewGroup) ll.getChildAt(1)).getChildAt(0);
        assertEquals("AD", ad.getText().toString());
        ad.performClick();
        StoredEvents.await("ad_show_success");
        StoredEvents.await("ad_click");

        // The button adds a third child to ll once the looper runs; the banner screen only has to
        // set up without throwing.
        express.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ll.getChildCount());
        Robolectric.buildActivity(BannerActivity.class).setup();
    }

    @Test
    public void releasedGdtAdLetsTheNextScreenResume() {
        // Releasing a GdtNativeAd that wraps a fresh NativeUnifiedADData must not leave the next
        // NativeActivity finishing.
        new GdtNativeAd(new AdContext("s", "gdt", "s", "Native"), new NativeUnifiedADData()).release();
        assertFalse(Robolectric.buildActivity(NativeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bestCachedCpmSkipsAnExpiredHead() {
        // Forced to report expired so that it sits at the head of the list as an entry getBestCpm
        // must pass over.
        BaseNativeAd expired = new BaseNativeAd(new AdContext("s", "gdt", "s", "Native")) {
            @Override
            public boolean isExpired() {
                return true;
            }
        };
        BaseNativeAd live = new BaseNativeAd(new AdContext("s", "gdt", "s", "Native"));
        live.vendorConfig.ecpm = 2f;
        // The static cache maps a placement to its ad list; skipping the expired head, getBestCpm
        // returns live's ecpm of 2.
        NativeAdCache.cache.put("cpm_test", new ArrayList<>(List.of(expired, live)));
        assertEquals(2f, NativeAdCache.getBestCpm("cpm_test"), 0f);
    }
}
