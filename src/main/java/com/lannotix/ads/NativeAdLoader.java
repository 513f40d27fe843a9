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
        return loader.adListener;
    }

    /**
     * A listener of one loader; this$0 is the loader it belongs to.
     */
    public static class Listener {
        public final NativeAdLoader this$0;

        public Listener(NativeAdLoader loader) {
            this.this$0 = loader;
        }
    }
}
