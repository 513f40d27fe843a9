/*
 * Keeps each topic's case as a json string under its topic id in a private preferences file, and
 * rebuilds a TopicVariation from that string on load.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Topic cases by topic id, kept in preferences.
 */
public class TopicLocalStorage {
    public final SharedPreferences prefs;

    public TopicLocalStorage(Context context) {
        this(context, "autopilot_topic_cases");
    }

    public TopicLocalStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void save(TopicVariation variation) {
        // commit writes synchronously on the caller's thread. Only the json is stored, so the
        // state field is not kept.
        prefs.edit().putString(variation.getTopicId(), variation.json.toString()).commit();
    }

    public TopicVariation load(String topicId) {
        JsonObject json = GsonUtils.parseJsonObject(prefs.getString(topicId, null));
        // A rebuilt variation starts with the default COMPLETE state.
        return json == null ? null : new TopicVariation(topicId, json);
    }

    public void remove(List<String> topicIds) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String topicId : topicIds) {
            editor.remove(topicId);
        }
        // One commit covers the whole batch; ids that have no entry are simply not there to
        // remove.
        editor.commit();
    }
}
