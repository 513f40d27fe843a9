/*
 * Pairs the Application with a ConfigService in an immutable value. AdSettingsBuilder takes the
 * same two values up front, and each call to build makes a new AdSettings from them.
 */
package com.lannotix.ads;

import android.app.Application;

/**
 * The ads SDK's settings: the application and the config service they come from.
 */
public class AdSettings {
    public final Application application;
    public final ConfigService configService;

    /**
     * Neither argument is checked, so a null is stored as given.
     */
    public AdSettings(Application application, ConfigService configService) {
        this.application = application;
        this.configService = configService;
    }

    public static class AdSettingsBuilder {
        private final Application application;
        private final ConfigService configService;

        public AdSettingsBuilder(Application application, ConfigService configService) {
            this.application = application;
            this.configService = configService;
        }

        public AdSettings build() {
            return new AdSettings(application, configService);
        }
    }
}
