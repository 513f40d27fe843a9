/*
 * Loads interstitial ads for one app placement by working through a list of sub-placements one at
 * a time. load resolves the list and realLoad takes its head, builds a loader for it and forwards
 * every batch that arrives. When that loader reports failure, realLoad moves on to the rest of the
 * list with the count still needed. onAdsExhausted fires once no placement is left. loadStarted
 * and adLoader describe the current attempt so that cancel can stop it.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;

import java.util.List;

public class AdLoaderWrapper {

    /**
     * App-level placement, used both to resolve the sub-placement list and to build each loader.
     */
    public String placement;

    /**
     * Set when an attempt begins and cleared only when a failure ends the chain; cancel does
     * nothing while it is false.
     */
    public boolean loadStarted;

    /**
     * Loader of the latest attempt, replaced on each step down the list.
     */
    public PlacementAdLoader adLoader;

    public AdLoaderWrapper(String placement) {
        this.placement = placement;
    }

    public void load(int totalCount, @NonNull AdLoadListener listener) {
        String s = "AcbInterstitialAdLoaderWrapper load() appPlacement " + placement + " totalCount " + totalCount + " listener " + listener;
        // Every later step reports through the listener, so a null one fails loudly in debug
        // builds and is silently ignored otherwise.
        if (listener == null) {
            if (DebugUtil.isDebug()) {
                throw new RuntimeException("AcbInterstitialAdLoaderWrapperListener should not null");
            }
            return;
        }
        List<String> adPlacementsList = AdManager.PlacementResolver.getAdPlacements(placement);
        realLoad(adPlacementsList, totalCount, listener);
    }

    public final void realLoad(final List<String> adPlacementsList, final int totalCountNeeded, final AdLoadListener listener) {
        String s = "AcbInterstitialAdLoaderWrapper realLoadAd() adPlacementsList " + adPlacementsList + " totalCountNeeded " + totalCountNeeded;
        // With an empty or null list it reports exhaustion at once and leaves loadStarted
        // unchanged.
        if (adPlacementsList==null||adPlacementsList.isEmpty()){
            listener.onAdsExhausted();
            return;
        }

        loadStarted = true;
        // Removing the head means recursive calls only see untried placements, because the same
        // list is passed down.
        final String currentPlacement = adPlacementsList.remove(0);
        adLoader = AdLoaderFactory.create(placement,currentPlacement);

        adLoader.load(totalCountNeeded, new PlacementAdLoader.LoadListener() {

            // Counts only this placement's ads, so the amount passed down shrinks. Example: need
            // 3, placements [a, b]; a delivers 1 and then fails, so b is asked for 2.
            private int loadedCount = 0;

            @Override
            public void onAdLoaded(List<InterstitialAdItem> list) {
                loadedCount += list.size();
                listener.onAdReceived(list);
                String s = "AcbInterstitialAdLoaderWrapper realLoadAd() onAdReceived() "
                        + currentPlacement + " list " + list;
            }

            @Override
            public void onAdFailed(AcbError acbError) {
                String s = "AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished() "
                        + currentPlacement + " ; AcbError :" +acbError;
                // Moves on only while placements remain and fewer ads than needed came from this
                // one; otherwise the chain ends.
                if (adPlacementsList!=null && !adPlacementsList.isEmpty() && loadedCount < totalCountNeeded) {
                    // 还有下一个可以加载
                    loadNext(AdLoaderWrapper.this,adPlacementsList, totalCountNeeded - loadedCount, listener);
                } else {
                    // 没有下一个加载
                    listener.onAdsExhausted();
                    loadStarted = false;
                }
            }
        });;
    }

    /**
     * Static bridge that lets the anonymous listener restart realLoad on the owning wrapper.
     */
    public static void loadNext(AdLoaderWrapper obj,List adPlacementsList, int countNeeded, AdLoadListener adLoadListener) {
        obj.realLoad(adPlacementsList,countNeeded,adLoadListener);
    }

    /**
     * Returns its argument so the call can be used as a value.
     */
    public static boolean setLoadStarted(AdLoaderWrapper obj,boolean b) {
        obj.loadStarted = b;
        return b;
    }

    /**
     * Stops only the current attempt's loader and does not notify the listener.
     */
    public void cancel() {
        if (!loadStarted) {
            return;
        }
        if (adLoader != null) {
            adLoader.cancel();
        }
    }

    public interface AdLoadListener {
        void onAdReceived(List<InterstitialAdItem> list);

        void onAdsExhausted();
    }
}
