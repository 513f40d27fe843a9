/*
 * Loads one ad for a placement and shows it in the given activity, either inside a new frame in
 * the caller's container or on its own. The constructor runs AdInitializer.init, and each show
 * preloads the placement, builds a loader and requests one ad. The loader field marks a load in
 * flight. The received ad waits in the ad field until the loader reports it has no more, and only
 * then is shown.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * An ad of one app placement shown from a screen's container: each show loads through the
 * mediation chain and shows the first ad received.
 */
public class ExpressAd {
    public final Activity activity;
    public final String placement;
    public final boolean fullScreen;
    public ViewGroup container;
    public int width;
    public int height;
    public AdLoaderWrapper loader;
    public InterstitialAdItem ad;

    /**
     * With fullScreen false the ad goes into showIn's container at showIn's size; otherwise it shows
     * on its own, as an interstitial.
     */
    public ExpressAd(Activity activity, String placement, boolean fullScreen) {
        this.activity = activity;
        this.placement = placement;
        this.fullScreen = fullScreen;
        AdInitializer.init(activity);
    }

    public void showIn(ViewGroup container, int width, int height) {
        this.container = container;
        this.width = width;
        this.height = height;
        show();
    }

    /**
     * A show while a load runs does nothing more.
     */
    public void show() {
        if (loader != null) {
            return;
        }
        AdInitializer.preload(placement);
        loader = AdInitializer.createLoader(placement);
        // Asks for one ad; each non-empty batch puts its first item into ad, replacing any earlier
        // one.
        loader.load(1, new AdLoaderWrapper.AdLoadListener() {
            @Override
            public void onAdReceived(List<InterstitialAdItem> list) {
                if (!list.isEmpty()) {
                    ad = list.get(0);
                }
            }

            @Override
            public void onAdsExhausted() {
                // Clearing loader first lets the next show start a new load even when nothing came
                // back.
                loader = null;
                if (ad == null) {
                    return;
                }
                InterstitialAdItem shown = ad;
                ad = null;
                if (!fullScreen) {
                    // The container field stays null until showIn runs, so a non-fullScreen show
                    // needs showIn to have set it first.
                    shown.container = new FrameLayout(activity);
                    container.addView(shown.container, width, height);
                }
                try {
                    shown.show(activity, BaseInterstitialAd.AnimationConstants.ANIM_NULL);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
