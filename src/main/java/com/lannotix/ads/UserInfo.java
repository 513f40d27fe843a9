/*
 * Read access to the stored user, device, consent and upload state. Implementations supply only
 * the abstract getters. The default methods are aliases that forward unchanged to one of them, so
 * overriding the target getter changes the alias too.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * Autopilot's user and state data (UserData). The default methods give the names the request
 * builders use to the stored fields.
 */
public interface UserInfo {
    String getDeviceType();

    String getBundleId();

    long getTimezone();

    AutopilotPublisherData getPublisherData();

    boolean hasPublisherData();

    String getJsonId();

    String getDeviceBrand();

    String getDeviceModel();

    String getLanguage();

    String getLocaleCountry();

    String getSimCountry();

    String getOsVersion();

    String getInstallAppVersion();

    String getAppVersion();

    String getDeviceId();

    String getAdvertisingId();

    String getPlatform();

    String getSdkVersion();

    Boolean getActivationDay();

    Boolean getUpgradeFromAutopilotFlag();

    int getApSegment();

    JsonObject getApEventCount();

    String getCustomerUserId();

    int getVersion();

    boolean isGdprConsentOnceDeclined();

    int getGdprConsentStatus();

    UserProperty getCustomUserProperty();

    long getTotalActivationDayUpdateTime();

    int getTotalAppActivationDay();

    int getAutopilotId();

    /**
     * Despite its name it returns a boolean, and three defaults below call it with their own
     * argument.
     */
    boolean setNewInitialUser(boolean isNewInitialUser);

    int getUploadMode();

    boolean isUploadDisabled();

    int getStatus();

    boolean isBlocked();

    boolean isSyncEnabled();

    long getLastSyncTime();

    int getLaunchCount();

    boolean isOptedOut();

    /**
     * urgent is ignored; the result is always that of isBlocked().
     */
    default boolean isBlocked(boolean urgent) {
        return isBlocked();
    }

    /**
     * Forwards its argument to setNewInitialUser, so calling this runs whatever that method does;
     * isNeedFixState reaches it through here, and isNewInitialUser calls it directly.
     */
    default boolean isNotFetched(boolean objects) {
        return setNewInitialUser(objects);
    }

    default boolean isNeedFixState(boolean objects) {
        return isNotFetched(objects);
    }

    /**
     * True exactly when hasPublisherData() is true.
     */
    default boolean isFinalized() {
        return hasPublisherData();
    }

    default boolean isNewInitialUser(boolean objects) {
        return setNewInitialUser(objects);
    }

    default String getAutopilotCode() {
        return getJsonId();
    }

    /**
     * This and the aliases below each return their target getter's result unchanged, including a
     * null from the Boolean getters.
     */
    default int getAuthorizationStatus() {
        return getGdprConsentStatus();
    }

    default Boolean isOldUser() {
        return getActivationDay();
    }

    default int getActivationDays() {
        return getTotalAppActivationDay();
    }

    default long getTimeZoneOffset() {
        return getTimezone();
    }

    default Boolean isUpgradeFromAppWithoutAutopilot() {
        return getUpgradeFromAutopilotFlag();
    }

    default JsonObject getAppEvents() {
        return getApEventCount();
    }

    default String getLocale() {
        return getLocaleCountry();
    }

    default UserProperty getSettings() {
        return getCustomUserProperty();
    }
}
