/*
 * Reads the Trident server address and the app id from remote config, and puts the id into
 * outgoing JSON bodies.
 */
package com.lannotix.ads;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Where the Trident server is and how the app names itself to it, from the config's
 * libCommons/Trident.
 */
public class ServerConfig {

    /**
     * The server's base URL, without a trailing '/'; "" when the config names none.
     */
    public static String getBaseUrl() {
        return RemoteConfig.getString("", "libCommons", "Trident", "ServerURL");
    }

    /**
     * Adds the app's id at the server as app_id.
     */
    public static void addServerInfo(Context context, JsonObject body) {
        // Writes into body in place; an app_id already in body is replaced.
        body.addProperty("app_id", RemoteConfig.getString("", "libCommons", "Trident", "AppID"));
    }
}
