package com.lannotix.ads;

import androidx.annotation.NonNull;

/**
 * Autopilot's user and state data (AutopilotManager). The state, the fetch state and the app info
 * are one AppInfo2.
 */
public abstract class ConfigProvider extends BaseService {
    @NonNull
    public abstract AppInfo2 getConfig();

    @NonNull
    public abstract ConfigEditor getEditor();

    public AppInfo2 getAppInfo() {
        return getConfig();
    }

    public AppInfo2 getState() {
        return getConfig();
    }

    public AppInfo2 getFetchState() {
        return getConfig();
    }

    public ConfigEditor edit() {
        return getEditor();
    }

    public void onEvent(String event) {
    }
}
