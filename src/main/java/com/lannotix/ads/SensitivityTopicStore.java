/*
 * Keeps a persistent map, in a private SharedPreferences file, from variation uuid to topic id.
 * applyConfig first drops every uuid whose topic the config lists as removed, then saves the
 * config's topic-to-uuid map in inverted form. getPreferenceValue looks up a uuid and returns an
 * empty string when it is absent. Because removal runs before saving, a topic that is both removed
 * and re-mapped in one response keeps its new mapping.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * 存储及查询SensitivityTopic对应的uuid
 */
public class SensitivityTopicStore {
    private static final String TOPIC_UUID_PREFS_NAME_REMOTE_TEST = "PREFS_AUTOPILOT_SENSITIVITY_TOPIC_ID";

    @NonNull
    public final Context context;

    public SensitivityTopicStore(@NonNull Context context) {
        this.context = context;
    }

    public String getPreferenceValue(String uuid) {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(uuid, "");
    }

    public void applyConfig(ConfigResponse configResponse) {
        List<String> invalid = configResponse.getRemovedTopicIds();
        if (invalid != null && invalid.size() > 0) {
            removeTopics(invalid);
        }

        Map<String, String> variationMap = configResponse.getTopicVariationMap();
        if (variationMap != null && variationMap.size() > 0) {
            saveVariationMap(variationMap);
        }
    }

    public final void saveVariationMap(@NonNull Map<String, String> variationUuidMap) {
        SharedPreferences spRemoteTestTopic = getPreferences();
        SharedPreferences.Editor editor = spRemoteTestTopic.edit();

        for (Map.Entry<String, String> entry : variationUuidMap.entrySet()) {
            // 检测已存在的记录是否冲突了
            if (DebugChecker.isDebug(context)) {
                // When DebugChecker.isDebug is true, an existing entry for this uuid that names a
                // different topic is logged as a conflict: for example, v1 is stored as topicA
                // while topicB also maps to v1. The put below still overwrites the entry with
                // topicB.
                String stored = spRemoteTestTopic.getString(entry.getValue(), "");
                if (!TextUtils.isEmpty(stored) && !stored.equals(entry.getKey())) {
                    String msg = "SensitivityTopic "+stored+" and "+entry.getKey()+" have the same variation name.";
                    AutopilotLogger.logError(context, msg);
                }
            }

            editor.putString(entry.getValue(), entry.getKey());
        }

        editor.apply();
    }

    public final void removeTopics(@NonNull List<String> removed) {
        SharedPreferences spRemoteTestTopic = getPreferences();
        SharedPreferences.Editor editor = spRemoteTestTopic.edit();

        for (Map.Entry<String, ?> entry : spRemoteTestTopic.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                // Matches on the stored topic id rather than the uuid key, so every uuid that
                // points at a removed topic is deleted. Entries whose value is not a String are
                // never removed.
                if (removed.contains(value)) {
                    editor.remove(entry.getKey());
                }
            }
        }

        editor.apply();
    }

    public final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(TOPIC_UUID_PREFS_NAME_REMOTE_TEST, Context.MODE_PRIVATE);
    }
}
