/*
 * A singleton that builds the ad config from the app's static config, then calls back. It also
 * keeps a weak reference to the current activity and the user's GDPR values. getAdConfig returns
 * null until init has run. register replaces the held activity, and the weak reference lets a
 * finished activity be garbage-collected.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The ads SDK's link to the app: its start, the user's GDPR state and the activity that ads show
 * over.
 */
public class AppLifecycleSdk {
    private static final AppLifecycleSdk instance = new AppLifecycleSdk();
    private Application application;
    /**
     * Starts as an empty reference, so no activity is held until register is called.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private int gdprUser;
    private int gdprGranted;
    private com.lannotix.cn.RemoteConfig adConfig;

    public interface InitCallback {
        void onInitialized();
    }

    public interface Callback2 {
    }

    public static AppLifecycleSdk getInstance() {
        return instance;
    }

    /**
     * Starts the ad config (com.lannotix.cn.RemoteConfig) from the app's static config under
     * libAds > GoldenEye: its cache is loaded here and its first fetch is posted to the main looper.
     */
    public void init(Application application, InitCallback callback) {
        this.application = application;
        // The first argument of each getInt or getString call is its default. The placements map
        // is passed on serialized as a JSON object string.
        adConfig = new com.lannotix.cn.RemoteConfig(application,
                RemoteConfig.getInt(-1, "libAds", "GoldenEye", "AppId"),
                RemoteConfig.getString("adsconfig", "libAds", "GoldenEye", "ConfigName"),
                RemoteConfig.getString(com.lannotix.cn.RemoteConfig.DEFAULT_URL, "libAds", "GoldenEye", "ConfigURL"),
                RemoteConfig.getInt(-1, "libAds", "GoldenEye", "GoldeneyeId"),
                RemoteConfig.getInt(-1, "libAds", "GoldenEye", "CapacityId"),
                RemoteConfig.getString("", "libAds", "GoldenEye", "SdkVersion"),
                new JSONObject(RemoteConfig.getMap("libAds", "GoldenEye", "Placements")).toString());
        // The callback runs synchronously on the caller's thread, after the config is built.
        callback.onInitialized();
    }

    public com.lannotix.cn.RemoteConfig getAdConfig() {
        return adConfig;
    }

    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setGdprInfo(int gdprUser, int gdprGranted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }
}
