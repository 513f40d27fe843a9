/*
 * Wraps one GdtInterstitialLoader for a pair of app and ad placements, tags every ad it returns
 * with that pair, and tracks in loading whether a load is in flight. load hands results to a
 * LoadListener, onAdLoaded for received ads and onAdFailed when the loader reports it has
 * finished; cancel reaches the wrapped loader only while loading is true.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PlacementAdLoader {

    /**
     * Public and mutable; load and cancel each read it into a local once, so replacing it between
     * calls changes which loader cancel reaches.
     */
    public GdtInterstitialLoader adLoader;
    public String appPlacement;
    public String adPlacement;
    public boolean loading;

    public PlacementAdLoader(String appPlacement, String adPlacement, GdtInterstitialLoader adLoader) {
        this.adLoader = adLoader;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    /**
     * count goes straight to the wrapped loader; this class puts no limit on it.
     */
    public void load(int count, @NonNull LoadListener listener) {
        AdLoaderFactory.createLoader(adPlacement);
        String loadMessage = "InnerInterstitialAdLoader load() count " + count + " appPlacement " + appPlacement;
        // Set before the null check. With no loader it stays true until cancel clears it.
        loading = true;
        GdtInterstitialLoader loader = this.adLoader;
        if (loader != null) {
            loader.load(count, new GdtInterstitialLoader.LoadCallback() {
                @Override
                public void onAdReceived(GdtInterstitialLoader source, List<BaseInterstitialAd> list) {
                    // Each received item is wrapped with this wrapper's app and ad placements.
                    listener.onAdLoaded(new ArrayList<InterstitialAdItem>() {{
                        for (BaseInterstitialAd ad : list) {
                            add(new InterstitialAdItem(PlacementAdLoader.this.appPlacement, PlacementAdLoader.this.adPlacement, ad));
                        }
                    }});
                    String succeedMessage = "InnerInterstitialAdLoader loader load() onAdReceived() load_succeed appPlacement " + appPlacement
                            + " adPlacement " + adPlacement + " list " + list;
                }

                @Override
                public void onAdFinished(GdtInterstitialLoader source, AcbError acbError) {
                    // Called even when acbError is null, so listeners must accept a null error.
                    // loading is cleared only here, never in onAdReceived.
                    listener.onAdFailed(acbError);
                    if (acbError != null) {
                        String failedMessage = "InnerInterstitialAdLoader loader load() onAdFinished() load_failed_ appPlacement " + appPlacement
                                + " adPlacement " + adPlacement + " AcbError " + acbError;
                    }
                    loading = false;
                }
            });
        }
    }

    public void cancel() {
        // Cancels only a load in flight. Otherwise this does nothing.
        if (!loading) {
            return;
        }
        // Assigning to AdLoaderCancelable compiles only because GdtInterstitialLoader is that
        // type; the local keeps the null check and the cancel call on one object.
        AdLoaderCancelable loader = adLoader;
        if (loader != null) {
            loader.cancel();
            String cancelMessage = "InnerInterstitialAdLoader cancel() adLoader appPlacement " + appPlacement + " adPlacement " + adPlacement;
        }
        loading = false;
    }


    /**
     * Both methods are called directly from the wrapped loader's callback, on whatever thread it
     * uses, with no handler in between.
     */
    public interface LoadListener {
        void onAdLoaded(List<InterstitialAdItem> adList);

        void onAdFailed(AcbError error);
    }

}
