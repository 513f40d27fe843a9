/*
 * Parses one topic's config object once in the constructor and keeps the raw json for the fields
 * it does not read.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

/**
 * A topic as the config defines it: {"id", "type", "params", "events", "case"}.
 */
public class Topic {
    public final String id;
    public final TopicType type;
    public final TopicParams params;
    public final JsonObject json;

    public Topic(JsonObject json) {
        this.json = json;
        this.id = GsonUtils.getStringValue(json, "id");
        // A missing or unknown type becomes LIFE_TIME through deserialize.
        this.type = TopicType.deserialize(GsonUtils.getStringValue(json, "type"));
        JsonObject paramsJson = GsonUtils.getJsonObject(json, "params");
        // params is null when the config has no params object, so callers must check it before
        // use.
        this.params = paramsJson == null ? null : new TopicParams(paramsJson);
    }

    public String getId() {
        return id;
    }

    public TopicType getType() {
        return type;
    }

    /**
     * Returns the same value as getType, since the type doubles as the display strategy.
     */
    public TopicType getDisplayRule() {
        return type;
    }

    public TopicParams getParams() {
        return params;
    }
}
