/*
 * Subclasses supply getConfig and getEditor. The state, fetch-state and app-info getters all
 * return that same UserInfo, edit returns getEditor's editor, and onEvent ignores events unless a
 * subclass overrides it.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;

/**
 * Autopilot's user and state data (AutopilotManager). The state, the fetch state and the app info
 * are one UserInfo.
 */
public abstract class ConfigProvider extends BaseService {
    @NonNull
    public abstract UserInfo getConfig();

    @NonNull
    public abstract ConfigEditor getEditor();

    public UserInfo getAppInfo() {
        return getConfig();
    }

    public UserInfo getState() {
        return getConfig();
    }

    public UserInfo getFetchState() {
        return getConfig();
    }

    public ConfigEditor edit() {
        return getEditor();
    }

    public void onEvent(String event) {
    }
}
