/*
 * Holds the config object both in memory and in a private preferences file; initialize loads it
 * and update replaces it whole. Readers lock the store while they touch the config, and getAll
 * rebuilds Topic objects from it on every call. findByKey, query, findByTopicId and matches are
 * all built on getAll, while events, URLs, version and sampling values come straight from
 * top-level keys.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Autopilot config in force: the shipped default, updated by each fetched config. It is kept
 * in preferences as one JSON object with the keys version, sample_user, sample_random, urls,
 * topics and app_events.
 */
public class ConfigStoreImpl extends ConfigStore implements AppEventStore, TopicMetaStore, CaseMatcher {
    public JsonObject config = new JsonObject();

    @Override
    public boolean initialize() {
        // When nothing is stored under "config", the empty object from the field initializer stays
        // in force.
        JsonObject stored = GsonUtils.parseJsonObject(prefs().getString("config", null));
        if (stored != null) {
            config = stored;
        }
        return true;
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences("autopilot_config_store", Context.MODE_PRIVATE);
    }

    /**
     * Each top-level key present in the given config replaces the stored one.
     */
    public synchronized void update(JsonObject newConfig) {
        if (newConfig == null) {
            return;
        }
        // Merging into a deep copy and then swapping the reference means Topics built earlier keep
        // wrapping the old objects, which are never changed. Replacement is per top-level key
        // only: stored {"version":1,"topics":[A]} updated with {"topics":[B]} becomes
        // {"version":1,"topics":[B]}.
        JsonObject merged = config.deepCopy();
        for (Map.Entry<String, JsonElement> entry : newConfig.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        config = merged;
        // commit writes synchronously, so the stored copy matches the new config by the time
        // update returns.
        prefs().edit().putString("config", merged.toString()).commit();
    }

    @Override
    public synchronized Topic findByKey(String key) {
        // If ids repeat, the first topic whose id equals key wins.
        for (Topic topic : getAll()) {
            if (topic.getId().equals(key)) {
                return topic;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<Topic> query(ConfigQuery condition) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : getAll()) {
            if (condition.matches(topic)) {
                list.add(topic);
            }
        }
        return list;
    }

    @NonNull
    @Override
    public synchronized String getStringValue(String key) {
        return GsonUtils.getStringValue(config, key);
    }

    @NonNull
    @Override
    public synchronized List<Topic> getAll() {
        List<Topic> list = new ArrayList<>();
        JsonArray topics = GsonUtils.getJsonArray(config, "topics");
        if (topics != null) {
            for (JsonElement element : topics) {
                list.add(new Topic(element.getAsJsonObject()));
            }
        }
        return list;
    }

    @Override
    public synchronized int getConfigVersion() {
        // A missing version reads as 0.
        Integer version = GsonUtils.getInt(config, "version");
        return version == null ? 0 : version;
    }

    public synchronized String getUrl(String name) {
        return GsonUtils.getStringValue(GsonUtils.getJsonObject(config, "urls"), name);
    }

    @Override
    public synchronized AppEvent findEvent(String name) {
        JsonArray events = GsonUtils.getJsonArray(config, "app_events");
        if (events != null) {
            for (JsonElement element : events) {
                JsonObject event = element.getAsJsonObject();
                if (name.equals(GsonUtils.getStringValue(event, "name"))) {
                    // name must not be null, since equals is called on it; the first event with
                    // that name wins.
                    return new AppEvent(name, strings(GsonUtils.getJsonArray(event, "topic_ids")));
                }
            }
        }
        return null;
    }

    @Override
    public TopicEventMeta findByTopicId(String topicId) {
        Topic topic = findByKey(topicId);
        if (topic == null) {
            return null;
        }
        return new TopicEventMeta(topicId, strings(GsonUtils.getJsonArray(topic.json, "events")));
    }

    @Override
    public boolean isSampleUserForAppEvent(String eventName) {
        // The event name does not change the answer: only a sample_user of true counts, and null
        // or false both give false.
        return Boolean.TRUE.equals(isSampleUser());
    }

    @Override
    public boolean isSampleUserForTopicEvent(String topicId, String eventName) {
        return Boolean.TRUE.equals(isSampleUser());
    }

    @Override
    public boolean matches(String topicId, String eventName) {
        // True only when the topic exists and its events array lists eventName.
        TopicEventMeta meta = findByTopicId(topicId);
        return meta != null && meta.getEvents().contains(eventName);
    }

    @Override
    public boolean matchesName(String eventName) {
        return findEvent(eventName) != null;
    }

    @Override
    public synchronized Boolean isSampleUser() {
        return GsonUtils.getBoolean(config, "sample_user");
    }

    @Override
    public synchronized Double getSampleRandom() {
        return GsonUtils.getDouble(config, "sample_random");
    }

    /**
     * A null array gives an empty list; entries are read by index through GsonUtils.getStringAt.
     */
    public static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(GsonUtils.getStringAt(array, i));
            }
        }
        return list;
    }
}
