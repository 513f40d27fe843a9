/*
 * Keeps process-wide static state for the download module: the context and configuration stored by
 * their setters, a flags value, and one OkHttpClient that is made on first request.
 */
package com.lannotix.ads;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Holds the application context, the download configuration, the feature flags and the shared
 * OkHttpClient of the download module.
 */
public class AppContextProvider {
    private static Context appContext;
    private static DownloadConfiguration config;
    private static int flags;
    private static OkHttpClient httpClient;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void applyConfig(DownloadConfiguration configuration) {
        config = configuration;
    }

    public static int getFlags() {
        return flags;
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one client, and
     * every later call shares it.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}
