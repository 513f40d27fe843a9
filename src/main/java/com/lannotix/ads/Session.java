/*
 * Defines the stored session: initialise it, read its user data, edit that data through a
 * SessionEditor, and set credentials.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * Holds Autopilot's user data (UserData) across launches.
 */
public interface Session {
    boolean init(Context context);

    UserInfo getAppInfo();

    SessionEditor edit();

    boolean isReady();

    void setCredentials(String token);
}
