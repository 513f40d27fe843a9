/*
 * Wraps a config JSON object and derives topic cases from its config.topics array.
 * getTopicVariations builds one TopicVariation per topic that has a case object.
 * getRemovedTopicIds filters that list and getTopicVariationMap indexes it, so a topic without a
 * case appears in neither.
 */
package com.lannotix.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A config from the config server, {"meta": {"code"}, "data": {...}, "config": {...}}, or the
 * shipped default config wrapped as one. Each topic of the config carries its case.
 */
public class ConfigResponse {
    public final JsonObject json;

    public ConfigResponse(JsonObject json) {
        // A null argument becomes an empty object, so later lookups always run on an object rather
        // than on null.
        this.json = json == null ? new JsonObject() : json;
    }

    public static ConfigResponse fromConfig(JsonObject config) {
        // Only the config key is set, so getData returns null for a wrapped default config.
        JsonObject json = new JsonObject();
        json.add("config", config);
        return new ConfigResponse(json);
    }

    public JsonObject getConfig() {
        return GsonUtils.getJsonObject(json, "config");
    }

    public ConfigData getData() {
        JsonObject data = GsonUtils.getJsonObject(json, "data");
        return data == null ? null : new ConfigData(data);
    }

    public List<TopicVariation> getTopicVariations() {
        List<TopicVariation> list = new ArrayList<>();
        JsonArray topics = GsonUtils.getJsonArray(getConfig(), "topics");
        if (topics != null) {
            for (JsonElement element : topics) {
                // Each topics entry must be a JSON object; Gson's getAsJsonObject throws
                // IllegalStateException otherwise.
                JsonObject topic = element.getAsJsonObject();
                JsonObject caseJson = GsonUtils.getJsonObject(topic, "case");
                if (caseJson != null) {
                    list.add(new TopicVariation(GsonUtils.getStringValue(topic, "id"), caseJson));
                }
            }
        }
        return list;
    }

    /**
     * Ids of the topics whose case is disabled.
     */
    public List<String> getRemovedTopicIds() {
        List<String> ids = new ArrayList<>();
        for (TopicVariation variation : getTopicVariations()) {
            if (variation.isDisabled()) {
                ids.add(variation.getTopicId());
            }
        }
        return ids;
    }

    /**
     * Each topic's id mapped to the id of the case it is given.
     */
    public Map<String, String> getTopicVariationMap() {
        Map<String, String> map = new HashMap<>();
        for (TopicVariation variation : getTopicVariations()) {
            // When topic ids repeat, the later topic's case replaces the earlier one in the map.
            map.put(variation.getTopicId(), variation.getVariation());
        }
        return map;
    }
}
