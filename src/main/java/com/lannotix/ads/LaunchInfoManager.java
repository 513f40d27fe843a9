/*
 * Builds the launch records in memory in recordLaunch, then stores them in SharedPreferences in
 * onApplicationCreate, so the next launch reads this one as its last. init must run first, since
 * both steps use its preferences. Until recordLaunch runs, the getters return empty objects.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the records of the first, the last and the current launch, each a JSON object with
 * launchId, appVersionCode, appVersion and osVersion. The launch id grows by one each launch.
 */
public class LaunchInfoManager {
    private static final String PREFS = "launch_info";
    private static SharedPreferences prefs;
    private static String channel;
    private static JSONObject currentLaunch = new JSONObject();
    private static JSONObject lastLaunch = new JSONObject();
    private static JSONObject firstLaunch = new JSONObject();

    public static void init(Context context, String appChannel) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        channel = appChannel;
    }

    public static void recordLaunch(Context context) {
        // The stored "current_launch" holds the previous launch's record, so here it becomes the
        // last launch.
        lastLaunch = read("current_launch");
        firstLaunch = read("first_launch");
        currentLaunch = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The count goes on from the stored id: with no record the id is 1, and after a stored
            // 7 it is 8.
            currentLaunch.put("launchId", lastLaunch.optInt("launchId", 0) + 1);
            currentLaunch.put("appVersionCode", info.versionCode);
            currentLaunch.put("appVersion", info.versionName);
            currentLaunch.put("osVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (firstLaunch.length() == 0) {
            // On the first launch both fields hold one object, so a change to one shows in the
            // other.
            firstLaunch = currentLaunch;
        }
    }

    /**
     * The launch is counted once the application is created: the records are stored then.
     */
    public static void onApplicationCreate(Context context) {
        // The channel stored with the records is the one given to init.
        prefs.edit().putString("current_launch", currentLaunch.toString())
                .putString("first_launch", firstLaunch.toString())
                .putString("channel", channel).apply();
    }

    public static JSONObject getCurrentLaunch() {
        return currentLaunch;
    }

    public static JSONObject getLastLaunch() {
        return lastLaunch;
    }

    public static JSONObject getFirstLaunch() {
        return firstLaunch;
    }

    private static JSONObject read(String key) {
        try {
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            // Unparsable text reads as an empty record, as a missing key does through the "{}"
            // default.
            return new JSONObject();
        }
    }
}
