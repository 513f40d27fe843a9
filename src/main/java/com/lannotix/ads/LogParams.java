/*
 * Collects log parameters: put merges JSON entries into one object, and the map of common params
 * is attached on its own.
 */
package com.lannotix.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Parameters sent with a crash log: the entries put from JSON and the common params.
 */
public class LogParams {
    public final JSONObject data = new JSONObject();
    public Map<String, Object> commonParams;

    public static LogParams create(Context context) {
        return new LogParams();
    }

    /**
     * Copies every entry of the given JSON into these params.
     */
    public void put(JSONObject json) {
        // A key that is already present is overwritten by the new value.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                data.put(key, json.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public void setCommonParams(Map<String, Object> commonParams) {
        // Kept by reference, so later changes to the map show here.
        this.commonParams = commonParams;
    }
}
