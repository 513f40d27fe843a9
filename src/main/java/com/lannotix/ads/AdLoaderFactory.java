/*
 * Builds a PlacementAdLoader that pairs an app placement with an ad placement and is backed by a
 * GdtInterstitialLoader for that ad placement.
 */
package com.lannotix.ads;

/**
 * Creates the loaders of the mediation layer.
 */
public class AdLoaderFactory {
    /**
     * The loader of one ad placement for one app placement.
     */
    public static PlacementAdLoader create(String appPlacement, String adPlacement) {
        return new PlacementAdLoader(appPlacement, adPlacement, createLoader(adPlacement));
    }

    /**
     * Each call returns a new loader; nothing is cached or shared.
     */
    public static GdtInterstitialLoader createLoader(String adPlacement) {
        return new GdtInterstitialLoader(adPlacement);
    }
}
