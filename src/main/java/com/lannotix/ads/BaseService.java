/*
 * Base for services held by the ServiceLocator: init delegates to initialize, which reports
 * success by default, and lookups of other services go through the locator's singleton.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * A service kept by the ServiceLocator. init runs once when it is registered.
 */
public abstract class BaseService {
    public Context context;

    public boolean init() {
        return initialize();
    }

    public boolean initialize() {
        return true;
    }

    public Context getContext() {
        return context;
    }

    public <T> T getService(Class<T> type) {
        return ServiceLocator.getInstance().getService(type);
    }

    /**
     * Performs the same lookup as getService.
     */
    public <T> T findService(Class<T> type) {
        return ServiceLocator.getInstance().getService(type);
    }
}
