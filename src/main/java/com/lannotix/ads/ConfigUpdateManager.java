/*
 * Coordinates loading the bundled default configuration and applying it to the stores at startup.
 * The constructor keeps the collaborators and reads the asset file name from the application's
 * manifest meta-data. initialize starts an init task, then compares the stored config version with
 * the app version code. When they differ or nothing is stored yet, it loads the default JSON asset
 * and runs the secondary updater, the primary updater on a first run or in debug, and a parser in
 * debug. With matching versions only debug builds reload and reapply; a failed JSON parse stops
 * initialization in both branches.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public final class ConfigUpdateManager {
    @NonNull
    public final Context context;
    @NonNull
    public final ConfigSource configSource;
    @NonNull
    public final ConfigFetcher configFetcher;
    @NonNull
    public final VersionProvider versionProvider;
    @NonNull
    public final ConfigurationService levelStore;
    @NonNull
    public final ConfigStore localStore;
    @NonNull
    public final EventTracker eventTracker;
    @NonNull
    public final TopicServiceBase topicService;
    /**
     * Asset name read from manifest meta-data; stays null when the lookup below fails and is later
     * passed as is to loadDefaultConfig.
     */
    public String configFileName;

    public ConfigUpdateManager(@NonNull Context context,
                               @NonNull ConfigSource configSource,
                               @NonNull ConfigFetcher configFetcher,
                               @NonNull VersionProvider versionProvider,
                               @NonNull ConfigurationService levelStore,
                               @NonNull ConfigStore localStore,
                               @NonNull EventTracker eventTracker,
                               @NonNull TopicServiceBase topicService) {
        this.context = context;
        this.configSource = configSource;
        this.configFetcher = configFetcher;
        this.versionProvider = versionProvider;
        this.levelStore = levelStore;
        this.localStore = localStore;
        this.eventTracker = eventTracker;
        this.topicService = topicService;
        try {
            // GET_META_DATA is required for metaData to be filled; when the app declares no
            // meta-data, metaData is null and the NullPointerException is caught below.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            configFileName = appInfo.metaData.getString("net.vallara.autopilot.SDKConfigFileName");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            LogcatLogger.debug("LocalConfigUpdateMgr", "Get configFileName from AndroidManifest.xml failed : " + e.toString());
        }

        // A missing or empty name is only reported; construction still succeeds.
        if (TextUtils.isEmpty(configFileName)) {
            AutopilotLogger.error(context, "net.vallara.autopilot.SDKConfigFileName is not defined in AndroidManifest.xml");
        }

    }

    /**
     * Each call builds a fresh updater; the primary one receives the level store and event
     * tracker, while the secondary one receives the topic service instead.
     */
    public final PrimaryConfigUpdater createPrimaryUpdater(JsonObject defaultConfig) {
        return new PrimaryConfigUpdater(context, configFetcher, levelStore, versionProvider, localStore, eventTracker, defaultConfig);
    }

    public final SecondaryConfigUpdater createSecondaryUpdater(JsonObject defaultConfig) {
        return new SecondaryConfigUpdater(context, configFetcher, localStore, versionProvider, topicService, defaultConfig);
    }

    /**
     * 执行初始化操作
     */
    public void initialize() {
        // Started before any version check, so it runs on every initialize call whichever branch
        // is taken below.
        new ConfigInitTask(context, configSource, configFetcher, versionProvider).execute();

        // True when the device holds no stored config yet, which forces the full branch below.
        boolean isFirst = DeviceUtils.hasNoAutoPilotConfig(context);
        boolean isDebug = DebugChecker.isDebug(context);

        // Example: stored config version 12 with app version code 13 takes this branch; 13 with 13
        // falls to the else branch, which does work only in debug.
        if (isFirst || (DeviceUtils.getAutoPilotConfigVersion(context) != AppEnvironment.getVersionCode(context))) {
            // 版本不一致需要重新读取
            if (AutopilotLogger.verbose) {
                LogcatLogger.debug("LocalConfigUpdateMgr", "initialize ConfigVersion:" + DeviceUtils.getAutoPilotConfigVersion(context) + " AppVersion: " + AppEnvironment.getVersionCode(context));
            }

            JsonObject defaultConfigObject = loadDefaultConfig(configFileName);
            if (defaultConfigObject == null) {
                // 默认配置的Json解析失败，不再继续初始化流程
                return;
            }

            SecondaryConfigUpdater secondaryUpdater = createSecondaryUpdater(defaultConfigObject);
            // The secondary updater runs whenever this branch is taken, but the primary one only
            // on a first run or in debug, so a version change on a release build refreshes only
            // the secondary side.
            secondaryUpdater.update();

            if (isDebug || isFirst) {
                PrimaryConfigUpdater primaryUpdater = createPrimaryUpdater(defaultConfigObject);
                primaryUpdater.update();
            }

            if (isDebug) {
                // The parser runs only on debug builds, after both updaters.
                createConfigParser(defaultConfigObject).parse();
            }
        } else {
            if (isDebug) {
                // Same version: release builds skip everything, while debug builds reload the
                // asset and reapply the primary updater and parser, without the secondary updater.
                JsonObject defaultConfigObject = loadDefaultConfig(configFileName);
                if (defaultConfigObject == null) {
                    // 默认配置的Json解析失败，不再继续初始化流程
                    return;
                }

                PrimaryConfigUpdater primaryUpdater = createPrimaryUpdater(defaultConfigObject);
                primaryUpdater.update();
                createConfigParser(defaultConfigObject).parse();
            }
        }
    }

    public final JsonObject loadDefaultConfig(String configFile) {
        // Null means the asset could not be read or parsed; both callers in initialize stop on
        // null.
        JsonObject ret = GsonUtils.readJsonAsset(context, configFile);

        if (ret == null) {
            AutopilotLogger.warn(context, "defaultConfig config parse failed!");
        }

        return ret;
    }

    public final ConfigParser createConfigParser(JsonObject defaultConfig) {
        return new ConfigParser(context, defaultConfig);
    }
}
