/*
 * Holds one ad's vendor config. Placement, vendor string, ad unit and ad type are fixed at
 * construction, while eCPM and the per-load count can change. The vendor's name, title and type
 * key all come from splitting the vendor string with VendorVersionParser.
 */
package com.lannotix.ads;

/**
 * The vendor config of one ad: which vendor serves it, for which ad placement, with which ad unit,
 * ad type, eCPM and count per load.
 */
public class AdContext {
    public final String placementName;
    public final String vendor;
    public final String adUnitId;
    public final String adType;
    /**
     * Zero until it is set.
     */
    public float ecpm;
    /**
     * One ad per load unless it is changed.
     */
    public int adCount = 1;

    public AdContext(String placementName, String vendor, String adUnitId, String adType) {
        this.placementName = placementName;
        this.vendor = vendor;
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * The vendor's name, the vendor string without its version.
     */
    public String getName() {
        return VendorVersionParser.parseVendor(vendor).first;
    }

    public String getTitle() {
        return getName();
    }

    public VendorType getVendorType() {
        // Builds a new VendorType on each call, keyed by the vendor name.
        return new VendorType(getName());
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public float getEcpm() {
        return ecpm;
    }

    public String getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * Every network type is allowed.
     */
    public boolean isNetworkAllowed(int networkType) {
        return true;
    }

    public static class VendorType {
        public final String key;

        public VendorType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
