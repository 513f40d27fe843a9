/*
 * getInstance and getCached return the one eager instance, while getCurrent builds a new object on
 * each call whose data starts empty.
 */
package com.lannotix.ads;

import org.json.JSONObject;

/**
 * Device info as JSON: the cached instance and a fresh current one. Nothing collects reports
 * here, so report does nothing.
 */
public class DeviceInfoSnapshot {
    private static final DeviceInfoSnapshot INSTANCE = new DeviceInfoSnapshot();

    /**
     * The reference is final, but the JSONObject itself stays mutable, so every holder of the
     * instance sees the same keys.
     */
    public final JSONObject data = new JSONObject();

    public static DeviceInfoSnapshot getInstance() {
        return INSTANCE;
    }

    public static DeviceInfoSnapshot getCached() {
        return INSTANCE;
    }

    public static DeviceInfoSnapshot getCurrent() {
        return new DeviceInfoSnapshot();
    }

    public JSONObject getData() {
        return data;
    }

    public void report() {
    }
}
