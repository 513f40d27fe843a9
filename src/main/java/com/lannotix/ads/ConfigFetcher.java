/*
 * Sends a JSON body by POST through JsonRequest, then parses the reply with GsonUtils. Every
 * failure path logs and returns null, so callers only need to test for null.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonObject;

import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONObject;

/**
 * Posts the config request and reads the answer; null when it fails or meta.code is not "200".
 */
public class ConfigFetcher {
    public final Context context;

    public ConfigFetcher(Context context) {
        this.context = context;
    }

    public ConfigResponse fetch(String url, JsonObject body) {
        try {
            // The Gson body becomes an org.json JSONObject by printing and reparsing its text,
            // since JsonRequest takes that type.
            JsonRequest request = new JsonRequest(context, url, HttpRequest.Method.POST, new JSONObject(body.toString()));
            ApiError error = request.send();
            if (error != null) {
                AutopilotLogger.log("config fetch failed: " + error);
                return null;
            }
            JsonObject json = GsonUtils.parseJsonObject(request.response.getResponseBody());
            String code = GsonUtils.getStringValue(GsonUtils.getJsonObject(json, "meta"), "code");
            return "200".equals(code) ? new ConfigResponse(json) : null;
        } catch (Exception e) {
            AutopilotLogger.log("config fetch failed: " + e);
            return null;
        }
    }
}
