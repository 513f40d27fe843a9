/*
 * Keeps one process-wide registry that maps each type to the single service or component
 * registered for it. BaseService instances are bound to the application context and initialised
 * when registered.
 */
package com.lannotix.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Autopilot services and components by type.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    public final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * A service is kept only when its init succeeds.
     */
    public synchronized boolean register(Context context, Class<?> type, Object service) {
        // A BaseService instance already stored under any type is not initialised again. Objects
        // that are not BaseService instances are stored without init.
        if (service instanceof BaseService && !services.containsValue(service)) {
            ((BaseService) service).context = context.getApplicationContext();
            if (!((BaseService) service).init()) {
                return false;
            }
        }
        // A later registration for the same type replaces the earlier one.
        services.put(type, service);
        return true;
    }

    public synchronized <T> T getService(Class<T> type) {
        // Null when nothing is registered for type.
        return type.cast(services.get(type));
    }

    public <T> T getComponent(Class<T> type) {
        return getService(type);
    }
}
