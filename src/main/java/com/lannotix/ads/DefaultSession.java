/*
 * init must run first: it opens the private "autopilot_session" preferences and loads the stored
 * user data. Until then isReady is false and setCredentials has no prefs to write to. save
 * replaces the in-memory snapshot and the stored string together.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user data as JSON in preferences; each commit stores a new snapshot.
 */
public class DefaultSession implements Session {
    public Context context;
    public SharedPreferences prefs;
    /**
     * volatile so that a snapshot set by save on one thread is seen by getAppInfo on another
     * without locking.
     */
    public volatile UserInfo appInfo;

    @Override
    public boolean init(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("autopilot_session", Context.MODE_PRIVATE);
        // An empty JSON object is parsed when nothing has been stored yet.
        appInfo = UserData.fromJson(prefs.getString("user_data", "{}"));
        return true;
    }

    @Override
    public UserInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public SessionEditor edit() {
        return new SessionEditor(this);
    }

    @Override
    public boolean isReady() {
        return prefs != null;
    }

    @Override
    public void setCredentials(String token) {
        prefs.edit().putString("auth_token", token).commit();
    }

    public synchronized void save(UserInfo data) {
        appInfo = data;
        prefs.edit().putString("user_data", data.toString()).commit();
    }
}
