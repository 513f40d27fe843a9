/*
 * Wraps a case's json and reads its fields on every call, so changes to the json show through.
 * state is the only value kept outside the json.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

/**
 * The case a topic is given: {"id", "exclusive", "disabled", "variations": {name: {...}}}.
 * Its topic name is the case id.
 */
public class TopicVariation {
    public final String topicId;
    public final JsonObject json;
    /**
     * Starts COMPLETE; TopicStoreImpl lowers it to NOT_COMPLETE or raises it back.
     */
    public TopicState state = TopicState.COMPLETE;

    public TopicVariation(String topicId, JsonObject json) {
        this.topicId = topicId;
        this.json = json;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return GsonUtils.getStringValue(json, "id");
    }

    public String getVariation() {
        // Same value as getTopicName: the case id.
        return getTopicName();
    }

    public boolean isExclusive() {
        Boolean exclusive = GsonUtils.getBoolean(json, "exclusive");
        // A missing or non-true exclusive flag reads as false, and isDisabled does the same for
        // disabled.
        return exclusive != null && exclusive;
    }

    public boolean isDisabled() {
        Boolean disabled = GsonUtils.getBoolean(json, "disabled");
        return disabled != null && disabled;
    }

    public JsonObject getVariations() {
        JsonObject variations = GsonUtils.getJsonObject(json, "variations");
        // When variations is absent, a new empty object is returned on each call, so edits to it
        // are not kept in the json.
        return variations == null ? new JsonObject() : variations;
    }

    public TopicState getState() {
        return state;
    }
}
