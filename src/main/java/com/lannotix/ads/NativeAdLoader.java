/*
 * Holds the failure listener for native ad loads, plus a Listener type tied to one loader.
 */
package com.lannotix.ads;

/**
 * Loads native ads; its ad listener hears a failed load.
 */
public class NativeAdLoader {

    public interface NativeAdListener {
        void onNativeFail(AdError error);
    }

    public NativeAdListener adListener;

    public static NativeAdListener getListener(NativeAdLoader loader) {
        // Returns null when no listener was set.
        return loader.adListener;
    }

    /**
     * A listener of one loader; loader is the one it belongs to.
     */
    public static class Listener {
        public final NativeAdLoader loader;

        public Listener(NativeAdLoader loader) {
            this.loader = loader;
        }
    }
}
