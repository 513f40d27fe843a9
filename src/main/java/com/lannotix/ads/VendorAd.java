/*
 * One vendor ad: its vendor config, a random id made at creation, and public mutable fields for ad
 * chance, show id, times and extras. getMeta and getAdClickMeta build fresh JSON for display and
 * click events. Subclasses hook cleanup through doRelease.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One ad from a vendor: its vendor config, its id, the ad chance it is shown for, and the times of
 * its display and click.
 */
public class VendorAd {
    public AdContext vendorConfig;
    /**
     * Each instance gets its own random id when it is created.
     */
    public String adId = UUID.randomUUID().toString();
    /**
     * Empty rather than null until set, so getMeta never adds a null show_id.
     */
    public String adChance = "";
    public String showId = "";
    public long showTime;
    public long clickTime;
    public Map<String, String> extras = new HashMap<>();

    public VendorAd(AdContext vendorConfig) {
        this.vendorConfig = vendorConfig;
    }

    public AdContext getVendorConfig() {
        return vendorConfig;
    }

    public float getCpmInfo() {
        // vendorConfig must be non-null here and in getAdMetaInfo.
        return vendorConfig.getEcpm();
    }

    /**
     * An ad does not expire.
     */
    public boolean isExpired() {
        return false;
    }

    public String getAdMetaInfo() {
        // For example vendor "gdt" and ad unit "123" give "gdt#123".
        return vendorConfig.getVendor() + "#" + vendorConfig.getAdUnitId();
    }

    /**
     * The meta of a display event: the ad's id and show id.
     */
    public JsonObject getMeta() {
        JsonObject meta = new JsonObject();
        meta.addProperty("ad_id", adId);
        meta.addProperty("show_id", showId);
        return meta;
    }

    public JsonObject getAdClickMeta() {
        JsonObject meta = getMeta();
        // getMeta returns a new object each call, so adding click_time does not touch an earlier
        // display meta.
        meta.addProperty("click_time", clickTime);
        return meta;
    }

    public boolean equalsAd(Object o) {
        // VendorAd itself does not override equals, so here this is an identity test unless a
        // subclass overrides equals.
        return equals(o);
    }

    public void release() {
        // doRelease is empty in this class, so a subclass frees its resources by overriding
        // doRelease.
        doRelease();
    }

    public void doRelease() {
    }
}
