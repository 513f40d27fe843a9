/*
 * Validates the default config's topics and reports each problem through AutopilotLogger, using
 * the context given at construction. parse takes no input and returns nothing: reporting is its
 * only effect.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Checks the default config in debug mode and logs what is wrong with it.
 */
public class ConfigParser {
    public final Context context;
    public final JsonObject config;

    public ConfigParser(Context context, JsonObject config) {
        this.context = context;
        this.config = config;
    }

    public void parse() {
        // Without a topics array nothing else can be checked, so parse reports one error and
        // stops.
        JsonArray topics = GsonUtils.getJsonArray(config, "topics");
        if (topics == null) {
            AutopilotLogger.error(context, "default config has no topics");
            return;
        }
        for (JsonElement element : topics) {
            JsonObject topic = GsonUtils.asJsonObject(element);
            // Both checks run for every topic even when the first fails, and the loop goes on past
            // a bad topic to the next.
            String id = GsonUtils.getStringValue(topic, "id");
            AutopilotLogger.check(context, !TextUtils.isEmpty(id), "default config: a topic has no id");
            AutopilotLogger.check(context, GsonUtils.getJsonObject(topic, "case") != null,
                    "default config: topic '" + id + "' has no case");
        }
    }
}
