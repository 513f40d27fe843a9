package com.lannotix.ads;

import org.json.JSONObject;

/**
 * Device info as JSON: the cached instance and a fresh current one. Nothing collects reports
 * here, so report does nothing.
 */
public class DeviceInfo2 {
    private static final DeviceInfo2 INSTANCE = new DeviceInfo2();

    public final JSONObject data = new JSONObject();

    public static DeviceInfo2 getInstance() {
        return INSTANCE;
    }

    public static DeviceInfo2 getCached() {
        return INSTANCE;
    }

    public static DeviceInfo2 getCurrent() {
        return new DeviceInfo2();
    }

    public JSONObject getData() {
        return data;
    }

    public void report() {
    }
}
