/*
 * Holds the collaborators it is built with. On update, it copies the "values" object of the
 * default config into the level store. update reads only defaultConfig and levelStore; the other
 * fields are stored but not read in this class.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * On first launch (and in debug mode) stores the default config's "values".
 */
public class PrimaryConfigUpdater {
    public final Context context;
    public final ConfigFetcher configFetcher;
    public final ConfigurationService levelStore;
    public final VersionProvider versionProvider;
    public final ConfigStore localStore;
    public final EventTracker eventTracker;
    public final JsonObject defaultConfig;

    public PrimaryConfigUpdater(Context context, ConfigFetcher configFetcher, ConfigurationService levelStore,
                                VersionProvider versionProvider, ConfigStore localStore,
                                EventTracker eventTracker, JsonObject defaultConfig) {
        this.context = context;
        this.configFetcher = configFetcher;
        this.levelStore = levelStore;
        this.versionProvider = versionProvider;
        this.localStore = localStore;
        this.eventTracker = eventTracker;
        this.defaultConfig = defaultConfig;
    }

    public void update() {
        // Runs unconditionally on every call. GsonUtils.getJsonObject pulls out the "values"
        // member, and that member is handed to putValues as it is.
        levelStore.putValues(GsonUtils.getJsonObject(defaultConfig, "values"));
    }
}
