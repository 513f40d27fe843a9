/*
 * Shared single instance: init computes the region from the given context and stores it, and
 * getRegion returns whatever the last init stored.
 */
package com.lannotix.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country as an upper-case ISO code: the SIM's, else the locale's. Null until init
 * has run.
 */
public class RegionProvider {
    private static final RegionProvider instance = new RegionProvider();
    /**
     * volatile, so a value written by init on one thread is seen by getRegion on other threads.
     */
    private volatile String region;

    public static RegionProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both a null telephony service and an empty SIM country fall through to the default
        // locale.
        String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device language; for example,
        // "us" becomes "US".
        region = country.toUpperCase(Locale.ENGLISH);
    }

    public String getRegion() {
        return region;
    }
}
