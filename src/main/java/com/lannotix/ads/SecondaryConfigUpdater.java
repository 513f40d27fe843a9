/*
 * Merges the bundled default config into the stored config without overwriting anything. Plain
 * keys are added only when missing, and topics only when no stored topic has the same id. The
 * store is written first, then only the new topics reach the topic service, and last the app's
 * version code is recorded.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Brings the shipped default config in: keys and topics the config in force lacks are added and
 * the added topics' cases applied; what a fetched config set is kept. Records the app version the
 * defaults were loaded for.
 */
public class SecondaryConfigUpdater {
    public final Context context;
    public final ConfigFetcher configFetcher;
    public final ConfigStore localStore;
    public final VersionProvider versionProvider;
    public final TopicServiceBase topicService;
    public final JsonObject defaultConfig;

    public SecondaryConfigUpdater(Context context, ConfigFetcher configFetcher, ConfigStore localStore,
                                  VersionProvider versionProvider, TopicServiceBase topicService,
                                  JsonObject defaultConfig) {
        this.context = context;
        this.configFetcher = configFetcher;
        this.localStore = localStore;
        this.versionProvider = versionProvider;
        this.topicService = topicService;
        this.defaultConfig = defaultConfig;
    }

    public void update() {
        // localStore must be a ConfigStoreImpl; any other ConfigStore makes this cast throw
        // ClassCastException.
        ConfigStoreImpl store = (ConfigStoreImpl) localStore;
        JsonObject added = new JsonObject();
        JsonArray addedTopics = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : defaultConfig.entrySet()) {
            if (entry.getKey().equals("topics")) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    // A default topic whose id the store already finds is skipped, so the stored
                    // topic keeps its own settings.
                    if (store.findByKey(GsonUtils.getStringValue(element.getAsJsonObject(), "id")) == null) {
                        addedTopics.add(element);
                    }
                }
            } else if (!store.config.has(entry.getKey())) {
                added.add(entry.getKey(), entry.getValue());
            }
        }
        JsonArray topics = GsonUtils.getJsonArray(store.config, "topics");
        // The stored array is copied so that adding the new topics leaves the array in
        // store.config untouched. With no stored topics the list starts empty.
        JsonArray allTopics = topics == null ? new JsonArray() : topics.deepCopy();
        allTopics.addAll(addedTopics);
        // topics is always written. For example, stored [a] plus new [b] gives [a, b], and it is
        // still written when nothing was added.
        added.add("topics", allTopics);
        store.update(added);

        JsonObject addedConfig = new JsonObject();
        // Only the newly added topics go to the service, so topics already applied are not handled
        // again.
        addedConfig.add("topics", addedTopics);
        topicService.handleRemoteConfig(ConfigResponse.fromConfig(addedConfig));
        DeviceUtils.setAutoPilotConfigVersion(context, AppEnvironment.getVersionCode(context));
    }
}
