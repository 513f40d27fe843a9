/*
 * Lazily creates one shared instance whose single OkHttpClient, with its connection pool and
 * dispatcher, serves every request.
 */
package com.lannotix.ads;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The own ad views' HTTP client; requests run on OkHttp's worker threads.
 */
public class HttpManager {
    private static HttpManager instance;
    public final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void get(String url, Callback callback) {
        // enqueue returns at once; the callback fires later on an OkHttp worker thread, so UI work
        // must be posted to the main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
