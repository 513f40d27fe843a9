/*
 * Carries a listener and an ad event into a Runnable whose run only logs the type of the event.
 */
package com.lannotix.ads;

import com.baidu.mobads.openad.interfaces.event.IOAdEvent;

/**
 * An event of a Baidu native H5 ad, handled on the SDK's thread: it is written to the ads SDK's
 * log.
 */
public class BaiduEventRunnable implements Runnable {
    public final NativeH5Listener listener;
    public final IOAdEvent event;

    public BaiduEventRunnable(NativeH5Listener listener, IOAdEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        // event must be non-null when run executes, since getType is called on it without a check.
        AdLogger.log("NativeH5Listener", "event " + event.getType());
    }
}
