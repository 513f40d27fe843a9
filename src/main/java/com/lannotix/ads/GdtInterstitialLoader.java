/*
 * Starts count independent network ad requests at once and gathers them into one result. Each
 * reply, ad or no ad, counts down a shared counter, and the last reply reports the list and then
 * the end. cancel only sets a flag that is checked at that last step, so requests already started
 * still run.
 */
package com.lannotix.ads;

import android.app.Activity;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads (windowed unified ones) of one ad placement from the GDT network, in the
 * activity that AdInitializer was given. The ads received are reported together, then the load's
 * end (with an error when none came).
 */
public class GdtInterstitialLoader implements AdLoaderCancelable {
    public final String adPlacement;
    public boolean canceled;

    public GdtInterstitialLoader(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public interface LoadCallback {
        void onAdReceived(GdtInterstitialLoader source, List<BaseInterstitialAd> list);

        void onAdFinished(GdtInterstitialLoader source, AcbError acbError);
    }

    public void load(int count, final LoadCallback callback) {
        final Activity activity = AdInitializer.getActivity();
        final List<BaseInterstitialAd> ads = new ArrayList<>();
        // A one-element array gives the anonymous listeners a shared, changeable counter, which a
        // captured final local could not be.
        final int[] pending = {count};
        for (int i = 0; i < count; i++) {
            final UnifiedInterstitialAD networkAd = new UnifiedInterstitialAD(activity, adPlacement);
            networkAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    ads.add(new GdtInterstitialAd(new AdContext(adPlacement, "gdt", adPlacement, "Interstitial"), networkAd, activity, false));
                    done();
                }

                @Override
                public void onNoAD(AdError adError) {
                    done();
                }

                private void done() {
                    // With count 3, the first two replies return here and the third reports; with
                    // count 0 no request starts and neither callback ever runs.
                    if (--pending[0] > 0 || canceled) {
                        return;
                    }
                    if (!ads.isEmpty()) {
                        callback.onAdReceived(GdtInterstitialLoader.this, ads);
                    }
                    // The error is built only when no ad arrived; success passes null.
                    callback.onAdFinished(GdtInterstitialLoader.this, ads.isEmpty() ? AdErrors.create(90) : null);
                }
            });
            networkAd.loadAD();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
