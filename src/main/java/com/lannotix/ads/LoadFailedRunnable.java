package com.lannotix.ads;

/**
 * Reports AdError.LOAD_AD_FAILED to the enclosing loader's listener whenever it runs.
 */
public class LoadFailedRunnable implements Runnable {
    public final NativeAdLoader.Listener listener;

    public LoadFailedRunnable(NativeAdLoader.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The ad listener is looked up on the enclosing loader when the task runs
        NativeAdLoader.getListener(listener.loader).onNativeFail(AdError.LOAD_AD_FAILED);
    }
}
