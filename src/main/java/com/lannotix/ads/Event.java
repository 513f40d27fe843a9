/*
 * Immutable apart from id and ignoreOneTime. Every constructor ends in the four-argument one,
 * which fills in the derived fields.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

/**
 * A stored or new Autopilot event with the user property snapshot taken when it was made
 * (appInfo and userProperty are that one snapshot). Events of objects topics go to their own
 * table.
 */
public class Event {
    public long id;
    public final JsonObject json;
    public final UserInfo appInfo;
    public final UserInfo userProperty;
    public final long timestamp;
    public final boolean objectEvent;
    /**
     * Checked by EventUploader before the event is treated as one-time.
     */
    public boolean ignoreOneTime;

    /**
     * A new event gets id 0 and the current wall-clock time in milliseconds.
     */
    public Event(JsonObject json, UserInfo appInfo) {
        this(0, json, appInfo, System.currentTimeMillis());
    }

    public Event(long id, String json, UserInfo appInfo, long timestamp) {
        this(id, GsonUtils.parseJsonObject(json), appInfo, timestamp);
    }

    public Event(long id, JsonObject json, UserInfo appInfo, long timestamp) {
        this.id = id;
        // A null JSON becomes an empty object, so later reads of json never see null.
        this.json = json == null ? new JsonObject() : json;
        this.appInfo = appInfo;
        this.userProperty = appInfo;
        this.timestamp = timestamp;
        this.objectEvent = "objects".equals(GsonUtils.getStringValue(
                GsonUtils.getJsonObject(this.json, "data"), "tp_type"));
    }

}
