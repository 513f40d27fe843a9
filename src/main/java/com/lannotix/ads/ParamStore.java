/*
 * Stores one Parameter per topic id in a private preferences file named autopilot_params, as a
 * JSON string with case and exclusive fields. find reads back one entry, save and saveParameters
 * write entries through a single editor, and getParameters looks up many ids through find.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorded cases by topic id, kept in preferences.
 */
public class ParamStore {
    public final SharedPreferences prefs;

    public ParamStore(Context context) {
        prefs = context.getSharedPreferences("autopilot_params", Context.MODE_PRIVATE);
    }

    public Parameter find(String topicId) {
        // When parsing yields no object, the topic counts as having no recorded case.
        JsonObject json = GsonUtils.parseJsonObject(prefs.getString(topicId, null));
        if (json == null) {
            return null;
        }
        // A null result is taken as false, so only a stored true marks the case exclusive.
        Boolean exclusive = GsonUtils.getBoolean(json, "exclusive");
        return new Parameter(topicId, GsonUtils.getStringValue(json, "case"), exclusive != null && exclusive);
    }

    public void save(Parameter parameter) {
        List<Parameter> list = new ArrayList<>();
        list.add(parameter);
        saveParameters(list);
    }

    public void saveParameters(List<Parameter> parameters) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Parameter parameter : parameters) {
            JsonObject json = new JsonObject();
            json.addProperty("case", parameter.getCaseId());
            json.addProperty("exclusive", parameter.isExclusive());
            // Keyed by topic id, so a new save replaces the old entry; with the same topic twice
            // in one list, the last one wins.
            editor.putString(parameter.getKey(), json.toString());
        }
        // commit stores every entry from this call in one synchronous write; other keys in the
        // file are kept.
        editor.commit();
    }

    /**
     * Topics without a recorded case are left out.
     */
    public List<Parameter> getParameters(List<String> topicIds) {
        List<Parameter> list = new ArrayList<>();
        for (String topicId : topicIds) {
            Parameter parameter = find(topicId);
            if (parameter != null) {
                list.add(parameter);
            }
        }
        return list;
    }
}
