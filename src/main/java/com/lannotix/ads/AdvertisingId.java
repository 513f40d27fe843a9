/*
 * Reads the advertising id through DeviceUtils.getGoogleAdId and treats a null or empty id as
 * tracking being limited.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * The advertising id. Without Google Play services the only id known is one stored earlier.
 */
public class AdvertisingId {
    public interface Listener {
        void onAdvertisingId(String advertisingId);
    }

    public static boolean isTrackingLimited(Context context) {
        return TextUtils.isEmpty(DeviceUtils.getGoogleAdId(context));
    }

    public static void register(Context context, Listener listener) {
        String id = DeviceUtils.getGoogleAdId(context);
        // The listener is called at most once, on the calling thread, and not at all when no id is
        // known.
        if (!TextUtils.isEmpty(id)) {
            listener.onAdvertisingId(id);
        }
    }
}
