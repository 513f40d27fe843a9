/*
 * Collects user data changes in a UserData.Builder built from the session's current data, and
 * writes them back in one save on commit. Most setters pass the data setter's return value to
 * changed, so the version counts setters that altered something. Three altering setters raise it
 * by three, and a setter repeating a stored value adds nothing.
 */
package com.lannotix.ads;

import com.google.gson.JsonObject;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * Changes a copy of the session's user data; commit stores it. The data's version rises when a
 * setter changed something.
 */
public class SessionEditor {
    public final DefaultSession session;
    public final UserData.Builder builder;

    public SessionEditor(DefaultSession session) {
        this.session = session;
        // The builder starts from the data held when this editor is made, and the session does not
        // see any edit until commit.
        this.builder = new UserData.Builder(session.getAppInfo());
    }

    /**
     * Raises the version once for each true value and never lowers it.
     */
    public final void changed(boolean changed) {
        if (changed) {
            builder.increaseVersion();
        }
    }

    /**
     * Builds and saves the whole data set. An editor dropped without commit loses its edits, and
     * calling commit again saves the same builder's data again.
     */
    public void commit() {
        session.save(builder.build());
    }

    public void setAdvertisingId(String advertisingId) {
        changed(builder.data.setAdvertisingId(advertisingId));
    }

    public void setCount(int count) {
        changed(builder.data.setInt("KEY_LAUNCH_COUNT", count));
    }

    public void setSdkVersion(String sdkVersion) {
        changed(builder.data.setSdkVersion(sdkVersion));
    }

    public void setLocaleCountry(String country) {
        changed(builder.data.setLocaleCountry(country));
    }

    public void setSimCountry(String country) {
        changed(builder.data.setSimCountry(country));
    }

    public void setTimezoneOffset(long offset) {
        changed(builder.data.setTimezone(offset));
    }

    public void setTrackingEnabled(boolean enabled) {
        changed(builder.data.setBoolean("KEY_TRACKING_ENABLED", enabled));
    }

    public void setLimitAdTracking(boolean limited) {
        changed(builder.data.setBoolean("KEY_LIMIT_AD_TRACKING", limited));
    }

    public void setEnabled(boolean enabled) {
        changed(builder.data.setBoolean("KEY_SYNC_ENABLED", enabled));
    }

    public void setStamp(long stamp) {
        changed(builder.data.setLong("KEY_LAST_SYNC_TIME", stamp));
    }

    public void setOperator(String operator) {
        changed(builder.data.setString("KEY_OPERATOR", operator));
    }

    public void setPackageName(String packageName) {
        changed(builder.data.setBundleId(packageName));
    }

    public void setPlatform(String platform) {
        changed(builder.data.setPlatform(platform));
    }

    public void setDeviceType(String deviceType) {
        changed(builder.data.setDeviceType(deviceType));
    }

    public void setDeviceId(String deviceId) {
        changed(builder.data.setDeviceId(deviceId));
    }

    public void setNotificationStatus(int status) {
        changed(builder.data.setInt("KEY_NOTIFICATION_STATUS", status));
    }

    public void setSimId(String simId) {
        changed(builder.data.setString("KEY_SIM_ID", simId));
    }

    /**
     * Goes to the builder directly without calling changed, so this setter does not raise the
     * version.
     */
    public void setUserProperties(UserProperty properties) {
        builder.setCustomUserProperty(properties);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        changed(builder.data.setBooleanIfChanged("KEY_FIRST_LAUNCH", true, firstLaunch));
    }

    public void setPublisherData(AutopilotPublisherData data) {
        // Like setUserProperties, this makes no changed call.
        builder.setPublisherData(data);
    }

    public void setInitialLaunchCount(int count) {
        changed(builder.data.setInt("KEY_INITIAL_LAUNCH_COUNT", count));
    }

    public void setOsVersion(String osVersion) {
        changed(builder.data.setOsVersion(osVersion));
    }

    public void setModel(String model) {
        changed(builder.data.setDeviceModel(model));
    }

    public void setBrand(String brand) {
        changed(builder.data.setDeviceBrand(brand));
    }

    public void setInstallTime(long time) {
        changed(builder.data.setLong("KEY_INSTALL_TIME", time));
    }

    public void setUserId(String userId) {
        // Like setUserProperties, this makes no changed call.
        builder.setCustomerUserId(userId);
    }

    public void setEnvironment(String environment) {
        changed(builder.data.setString("KEY_ENVIRONMENT", environment));
    }

    /**
     * Stores a fetched config's flags and marks the config as fetched, for both topic kinds.
     */
    public void setConfig(JsonObject flags, boolean hasPermission) {
        // upload_mode is written only when the flags contain it, through setIntIfChanged with 1 as
        // its second argument.
        Integer uploadMode = GsonUtils.getInt(flags, "upload_mode");
        if (uploadMode != null) {
            changed(builder.data.setIntIfChanged("KEY_UPLOAD_MODE", 1, uploadMode));
        }
        // The other three flags are written even when missing. A config without upload_disabled,
        // status or blocked stores false, 0 and false, replacing earlier values.
        Boolean uploadDisabled = GsonUtils.getBoolean(flags, "upload_disabled");
        changed(builder.data.setBoolean("KEY_UPLOAD_DISABLED", uploadDisabled != null && uploadDisabled));
        Integer status = GsonUtils.getInt(flags, "status");
        changed(builder.data.setInt("KEY_STATUS", status == null ? 0 : status));
        Boolean blocked = GsonUtils.getBoolean(flags, "blocked");
        changed(builder.data.setBoolean("KEY_BLOCKED", blocked != null && blocked));
        // Both calls run on every setConfig, false first and then true, and neither goes through
        // changed.
        builder.applyNewInitialUser(false);
        builder.applyNewInitialUser(true);
    }
}
