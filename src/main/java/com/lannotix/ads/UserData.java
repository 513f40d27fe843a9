/*
 * Keeps a user's device, app, publisher, consent and event-count attributes as named keys in one
 * Gson JsonObject, which fromJson fills from text and toString writes back out. Most setters go
 * through typed helpers that compare the new value with the stored one, or with a default when the
 * key is missing, and return true only when they write. Several fields are write-once. The nested
 * Builder edits a deep copy of an existing instance and raises KEY_VERSION whenever a setter
 * reports a write, and equals compares only that version.
 */
package com.lannotix.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * AppInfo的实现类，用于读写AppInfo内的字段。
 */
public final class UserData implements UserInfo, Cloneable {

    /**
     * All attributes live here under KEY_* names; fromJson and clone assign a fresh object to this
     * field rather than editing the old one.
     */
    public JsonObject json = new JsonObject();

    public UserData() {
    }

    /**
     * 从JSON文本解析数据，解析失败时使用空对象。
     */
    public static UserInfo fromJson(String str) {
        UserData appInfo = new UserData();
        appInfo.json = GsonUtils.parseJsonObject(str);
        // A null parse result becomes an empty object so every getter returns its default instead
        // of failing on a null field.
        if (appInfo.json == null) {
            appInfo.json = new JsonObject();
        }
        return appInfo;
    }

    /**
     * The helper's default is 0, so setting version 0 on fresh data reports no change and writes
     * nothing.
     */
    public final boolean setVersion(int version) {
        return setInt("KEY_VERSION", version);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public final boolean setAutopilotId(int autopilotId) {
        return setInt("KEY_AUTOPILOT_ID", autopilotId);
    }

    public final boolean setJsonId(String jsonId) {
        return setString("KEY_JSON_ID", jsonId);
    }

    public final boolean setDeviceBrand(String deviceBrand) {
        return setString("KEY_DEVICE_BRAND", deviceBrand);
    }

    public final boolean setDeviceModel(String deviceModel) {
        return setString("KEY_DEVICE_MODEL", deviceModel);
    }

    /**
     * An empty stored value counts as unset, so only a non-empty install version is kept for good.
     */
    public final boolean setInstallAppVersion(String appVersion) {
        // install app version is already set, return false here.
        if (!TextUtils.isEmpty(getInstallAppVersion())) {
            return false;
        }
        return setString("KEY_INSTALL_APP_VERSION", appVersion);
    }

    public final boolean setAppVersion(String appVersion) {
        return setString("KEY_APP_VERSION", appVersion);
    }

    public final boolean setBundleId(String bundleId) {
        return setString("KEY_BUNDLE_ID", bundleId);
    }

    public final boolean setTimezone(long timezone) {
        return setLong("KEY_TIMEZONE", timezone);
    }

    public final boolean setLanguage(String language) {
        return setString("KEY_LANGUAGE", language);
    }

    public final boolean setLocaleCountry(String localeCountry) {
        return setString("KEY_LOCALE_COUNTRY", localeCountry);
    }

    public final boolean setSimCountry(String simCountry) {
        return setString("KEY_SIM_COUNTRY", simCountry);
    }

    public final boolean setDeviceId(String deviceId) {
        return setString("KEY_DEVICE_ID", deviceId);
    }

    public final boolean setAdvertisingId(String advertisingId) {
        return setString("KEY_ADVERTISING_ID", advertisingId);
    }

    public final boolean setDeviceType(String deviceType) {
        return setString("KEY_DEVICE_TYPE", deviceType);
    }

    @Override
    public String getDeviceType() {
        return getString("KEY_DEVICE_TYPE");
    }

    public final boolean setPlatform(String platform) {
        return setString("KEY_PLATFORM", platform);
    }

    public final boolean setSdkVersion(String sdkVersion) {
        return setString("KEY_SDK_VERSION", sdkVersion);
    }

    public final boolean setOsVersion(String osVersion) {
        return setString("KEY_OS_VERSION", osVersion);
    }

    public final boolean setTotalActivationDayUpdateTime(long time) {
        return setLong("KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME", time);
    }

    /**
     * The default here is -1, so storing 0 on fresh data counts as a change, while storing -1 does
     * not.
     */
    public final boolean setTotalAppActivationDay(int totalAppActivationDay) {
        return setIntIfChanged("KEY_TOTAL_APP_ACTIVATION_DAY", -1, totalAppActivationDay);
    }

    /**
     * Write-once by key presence, so the first call wins even when it stores false;
     * getActivationDay reports null until then.
     */
    public final boolean setActivationDay(boolean isSupport) {
        if (json.has("KEY_IS_SUPPORT_APP_ACTIVATION_DAY")) {
            return false;
        }
        json.addProperty("KEY_IS_SUPPORT_APP_ACTIVATION_DAY", isSupport);
        return true;
    }

    /**
     * Write-once: any stored value, true or false, makes getUpgradeFromAutopilotFlag non-null and
     * blocks later calls.
     */
    public final boolean setUpgradeFromAutopilotFlag(boolean isUpgradeFromAutopilot) {
        if (getUpgradeFromAutopilotFlag() != null) {
            return false;
        }
        json.addProperty("KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT", isUpgradeFromAutopilot);
        return true;
    }

    /**
     * The publisher fields are flattened into five keys and guarded by a stored flag, so only the
     * first call is kept and later calls with different data return false.
     */
    public final boolean setPublisherData(@NonNull AutopilotPublisherData publisherData) {
        if (!getBoolean("KEY_HAS_STORE_PUBLISHER_DATA")) {
            json.addProperty("KEY_HAS_STORE_PUBLISHER_DATA", true);
            json.addProperty("KEY_PUBLISHER_DATA_STORE", publisherData.getStore());
            json.addProperty("KEY_PUBLISHER_DATA_MEDIA", publisherData.getMedia());
            json.addProperty("KEY_PUBLISHER_DATA_CHANNEL", publisherData.getChannel());
            json.addProperty("KEY_PUBLISHER_DATA_AGENCY", publisherData.getAgency());
            json.addProperty("KEY_PUBLISHER_DATA_CUSTOM", publisherData.getCustom());
            return true;
        }
        return false;
    }

    /**
     * The stored form is the property's toString text, which getCustomUserProperty parses back
     * with UserProperty.fromString before comparing.
     */
    public final boolean setCustomUserProperty(UserProperty customUserProperty) {
        if (!getCustomUserProperty().equals(customUserProperty)) {
            json.addProperty("KEY_CUSTOM_USER_PROPERTY", customUserProperty.toString());
            return true;
        }
        return false;
    }

    public final boolean setGdprConsentOnceDeclined(boolean isGdprConsentOnceDeclined) {
        return setBoolean("KEY_IS_GDPR_CONSENT_ONCE_DECLINED", isGdprConsentOnceDeclined);
    }

    public final boolean setGdprConsentStatus(int status) {
        return setInt("KEY_GDPR_CONSENT_STATUS", status);
    }

    /**
     * Write-once by key presence: once any value is stored, later calls return false whatever they
     * pass.
     */
    public final boolean setCustomerUserId(String userId) {

        if(json.has("KEY_CUSTOMER_USER_ID")) {
            return false;
        }
        return setString("KEY_CUSTOMER_USER_ID", userId);
    }


    public final boolean setApSegment(int apSegment) {
        return setInt("KEY_AP_SEGMENT", apSegment);
    }

    /**
     * Only counters already registered by setApEventCount are incremented. For example, with
     * {"open":2}, "open" becomes 3, while "share" returns false and is not added.
     */
    public final boolean incrementEventCount(String eventName) {
        JsonObject jsonObject = GsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
        if (jsonObject == null) {
            return false;
        }
        Integer eventCount = GsonUtils.getInt(jsonObject, eventName);
        if (eventCount == null) {
            return false;
        }
        jsonObject.addProperty(eventName, eventCount + 1);
        return true;
    }

    /**
     * With isOverwrite, every listed name is reset to 0 and the call always returns true.
     * Otherwise no names are added: existing counters not in the list are dropped. For example,
     * {"a":3,"b":1} with ["a","c"] becomes {"a":3} and returns true. A null list counts as empty,
     * which clears every existing counter.
     */
    public final boolean setApEventCount(List<String> eventNames, boolean isOverwrite) {
        if (eventNames == null) {
            eventNames = Collections.emptyList();
        }
        if (isOverwrite) {
            JsonObject filteredJsonObject = new JsonObject();
            for (String eventName : eventNames) {
                filteredJsonObject.addProperty(eventName, 0);
            }
            json.add("KEY_AP_EVENT_COUNT", filteredJsonObject);
            return true;
        }
        boolean changed = false;
        if (json.has("KEY_AP_EVENT_COUNT")) {
            JsonObject jsonObject = GsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
            if (jsonObject != null) {
                JsonObject filteredJsonObject = new JsonObject();
                for (String key : jsonObject.keySet()) {
                    if (eventNames.contains(key)) {
                        filteredJsonObject.add(key, jsonObject.get(key));
                    } else {
                        changed = true;
                    }
                }
                // The map is replaced only when something was dropped, so an unchanged map returns
                // false and a Builder leaves the version alone.
                if (changed) {
                    json.add("KEY_AP_EVENT_COUNT", filteredJsonObject);
                }
            }
        }
        return changed;
    }

    @Override
    public String getBundleId() {
        return getString("KEY_BUNDLE_ID");
    }


    @Override
    public long getTimezone() {
        return getLong("KEY_TIMEZONE");
    }

    @Override
    @Nullable
    public AutopilotPublisherData getPublisherData() {
        // Rebuilds the data from the flattened keys only after setPublisherData has stored the
        // flag; before that callers get null.
        if (getBoolean("KEY_HAS_STORE_PUBLISHER_DATA")) {
            AutopilotPublisherData.Builder builder = new AutopilotPublisherData.Builder();
            builder.setStore(getString("KEY_PUBLISHER_DATA_STORE"));
            builder.setMedia(getString("KEY_PUBLISHER_DATA_MEDIA"));
            builder.setChannel(getString("KEY_PUBLISHER_DATA_CHANNEL"));
            builder.setAgency(getString("KEY_PUBLISHER_DATA_AGENCY"));
            builder.setCustom(getString("KEY_PUBLISHER_DATA_CUSTOM"));
            return builder.build();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasPublisherData() {
        return getBoolean("KEY_HAS_STORE_PUBLISHER_DATA");
    }

    @Override
    public String getJsonId() {
        return getString("KEY_JSON_ID");
    }

    @Override
    public String getDeviceBrand() {
        return getString("KEY_DEVICE_BRAND");
    }

    @Override
    public String getDeviceModel() {
        return getString("KEY_DEVICE_MODEL");
    }

    @Override
    public String getLanguage() {
        return getString("KEY_LANGUAGE");
    }

    @Override
    public String getLocaleCountry() {
        return getString("KEY_LOCALE_COUNTRY");
    }

    @Override
    public String getSimCountry() {
        return getString("KEY_SIM_COUNTRY");
    }

    @Override
    public String getOsVersion() {
        return getString("KEY_OS_VERSION");
    }

    @Override
    public String getInstallAppVersion() {
        return getString("KEY_INSTALL_APP_VERSION");
    }

    @Override
    public String getAppVersion() {
        return getString("KEY_APP_VERSION");
    }

    @Override
    public String getDeviceId() {
        return getString("KEY_DEVICE_ID");
    }

    @Override
    public String getAdvertisingId() {
        return getString("KEY_ADVERTISING_ID");
    }

    @Override
    public String getPlatform() {
        return getString("KEY_PLATFORM");
    }

    @Override
    public String getSdkVersion() {
        return getString("KEY_SDK_VERSION");
    }

    @Override
    public Boolean getActivationDay() {
        // Null here means never set, which keeps it distinct from a stored false.
        if (!json.has("KEY_IS_SUPPORT_APP_ACTIVATION_DAY")) {
            return null;
        }
        return getBoolean("KEY_IS_SUPPORT_APP_ACTIVATION_DAY");
    }

    @Override
    public Boolean getUpgradeFromAutopilotFlag() {
        // Returns the nullable lookup as is; setUpgradeFromAutopilotFlag treats null as unset.
        return GsonUtils.getBoolean(json,"KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT");
    }

    @Override
    public int getApSegment() {
        return getInt("KEY_AP_SEGMENT");
    }

    @Nullable
    @Override
    public JsonObject getApEventCount() {
        return GsonUtils.getJsonObject(json, "KEY_AP_EVENT_COUNT");
    }

    @Override
    public String getCustomerUserId() {
        return getString("KEY_CUSTOMER_USER_ID");
    }

    @Override
    public int getVersion() {
        return getInt("KEY_VERSION");
    }

    @Override
    public boolean isGdprConsentOnceDeclined(){
        return getBoolean("KEY_IS_GDPR_CONSENT_ONCE_DECLINED");
    }

    @Override
    public int getGdprConsentStatus() {
        // Any stored value other than 1 or 2, including a missing key read as 0, is reported as 0.
        // For example, a stored 5 reads back as 0, though setGdprConsentStatus writes 5 as given.
        int status = getInt("KEY_GDPR_CONSENT_STATUS");
        switch(status) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public UserProperty getCustomUserProperty() {
        return UserProperty.fromString(getString("KEY_CUSTOM_USER_PROPERTY"));
    }

    @Override
    public long getTotalActivationDayUpdateTime() {
        return getLong("KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME");
    }

    @Override
    public int getTotalAppActivationDay() {
        // -1 is returned when no count has been stored.
        return getInt("KEY_TOTAL_APP_ACTIVATION_DAY", -1);
    }

    @Override
    public int getAutopilotId() {
        return getInt("KEY_AUTOPILOT_ID");
    }

    @Override
    public boolean setNewInitialUser(boolean isNewInitialUser) {
        // Reads without writing: it returns the flag under one of two keys chosen by the argument,
        // and a missing key reads as true.
        return getBoolean(isNewInitialUser ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER", true);
    }

    @NonNull
    public final String getString(String key) {
        return GsonUtils.getStringValue(json, key);
    }

    public final boolean setString(String key, String value) {
        // The stored string is dereferenced before comparing, so GsonUtils.getStringValue must
        // return non-null here, as getString's @NonNull also expects.
        if (!(GsonUtils.getStringValue(json, key)).equals(value)) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final int getInt(String key, int defaultValue) {
        Integer value = GsonUtils.getInt(json, key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    public final boolean setInt(String key, int value) {
        return setIntIfChanged(key, 0, value);
    }

    public final boolean setIntIfChanged(String key, int defaultValue, int value) {
        // A missing key compares as defaultValue, so writing the default to a missing key writes
        // nothing and returns false.
        if(value != getInt(key, defaultValue)) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final long getLong(String key, long defaultValue) {
        Long value = GsonUtils.getLong(json, key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public final long getLong(String key) {
        return getLong(key, 0L);
    }

    public final boolean setLong(String key, long value) {
        // A missing key reads as 0, so storing 0 on fresh data is a no-op that returns false.
        if (getLong(key) != value) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = GsonUtils.getBoolean(json, key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public final boolean setBoolean(String key, boolean value) {
        return setBooleanIfChanged(key, false, value);
    }

    public final boolean setBooleanIfChanged(String key, boolean defaultValue, boolean value) {
        // As with ints, a missing key takes defaultValue, so writing that same value does not
        // create the key.
        if (getBoolean(key, defaultValue) != value) {
            json.addProperty(key, value);
            return true;
        }
        return false;
    }

    public final boolean applyNewInitialUser(boolean isNewInitialUser) {
        // The flag reads true while missing, so the first call per key returns true and clears the
        // flag to false. For example, fresh data with false reads KEY_NEW_INITIAL_USER as true,
        // writes false, and returns true; the next call returns false. The two argument values use
        // separate keys.
        boolean isOldInitialUser = setNewInitialUser(isNewInitialUser);
        if (isOldInitialUser) {
            setBooleanIfChanged(
                    isNewInitialUser
                            ? "KEY_NEW_INITIAL_USER_OBJECTS"
                            : "KEY_NEW_INITIAL_USER",
                    true, false);
        }
        return isOldInitialUser;
    }

    /**
     * State set from a fetched config's flags. Uploads run in mode 1, which is also the mode
     * before any flags arrive.
     */
    @Override
    public int getUploadMode() {
        return getInt("KEY_UPLOAD_MODE", 1);
    }

    @Override
    public boolean isUploadDisabled() {
        return getBoolean("KEY_UPLOAD_DISABLED");
    }

    @Override
    public int getStatus() {
        return getInt("KEY_STATUS");
    }

    @Override
    public boolean isBlocked() {
        return getBoolean("KEY_BLOCKED");
    }

    @Override
    public boolean isSyncEnabled() {
        return getBoolean("KEY_SYNC_ENABLED");
    }

    @Override
    public long getLastSyncTime() {
        return getLong("KEY_LAST_SYNC_TIME");
    }

    @Override
    public int getLaunchCount() {
        return getInt("KEY_LAUNCH_COUNT");
    }

    @Override
    public boolean isOptedOut() {
        return getBoolean("KEY_OPTED_OUT");
    }

    @Override
    public UserData clone() throws CloneNotSupportedException {
        // super.clone alone would share the JsonObject, so the deep copy keeps Builder edits away
        // from the source instance.
        UserData result = (UserData) super.clone();
        result.json = json.deepCopy();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UserData) {
            // Only versions are compared, so instances with different attributes but the same
            // version are equal.
            return ((UserInfo) obj).getVersion() == getVersion();
        }
        return false;
    }

    /**
     * Collects changes on a private copy and records one version step per Builder when anything
     * changes.
     */
    public static class Builder {
        @NonNull
        public final UserData data;
        /**
         * Captured once at construction; every increaseVersion writes this value plus one.
         */
        public final int version;

        public Builder(@Nullable UserInfo appInfo) {
            UserData data = null;
            int version = 0;
            // Null or any other UserInfo implementation starts from empty data at version 0.
            if (appInfo instanceof UserData) {
                try {
                    data = ((UserData) appInfo).clone();
                    version = appInfo.getVersion();
                } catch (CloneNotSupportedException e) {
                    // should never happen.
                }
            }
            // This branch also covers a failed clone, which leaves empty data and version 0.
            if (data == null) {
                data = new UserData();
            }
            this.data = data;
            this.version = version;
        }

        public final void increaseVersion() {
            // Idempotent within one Builder: starting at version 5, three changing setters all
            // write 6, so a batch of edits advances the version by exactly one.
            data.setVersion(version + 1);
        }

        /**
         * Every Builder setter follows this pattern: it delegates to the data setter and bumps the
         * version only when that setter reports a write, so repeating a stored value leaves the
         * version alone.
         */
        public Builder setAutopilotId(int autopilotId) {
            if (data.setAutopilotId(autopilotId)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setJsonId(String jsonId) {
            if (data.setJsonId(jsonId)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            if (data.setDeviceBrand(deviceBrand)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            if (data.setDeviceModel(deviceModel)) {
                increaseVersion();
            }
            return this;
        }


        public Builder setAppVersion(String appVersion) {
            if (data.setAppVersion(appVersion)) {
                increaseVersion();
            }
            return this;
        }



        public Builder setBundleId(String bundleId) {
            if (data.setBundleId(bundleId)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setTimezone(long timezone) {
            if (data.setTimezone(timezone)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setLanguage(String language) {
            if (data.setLanguage(language)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setLocaleCountry(String localeCountry) {
            if (data.setLocaleCountry(localeCountry)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setSimCountry(String simCountry) {
            if (data.setSimCountry(simCountry)) {
                increaseVersion();
            }
            return this;
        }



        public Builder setDeviceId(String deviceId) {
            if (data.setDeviceId(deviceId)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setAdvertisingId(String advertisingId) {
            if (data.setAdvertisingId(advertisingId)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            if (data.setDeviceType(deviceType)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setPlatform(String platform) {
            if (data.setPlatform(platform)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            if (data.setSdkVersion(sdkVersion)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            if (data.setOsVersion(osVersion)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setInstallAppVersion(String appVersion) {
            if (data.setInstallAppVersion(appVersion)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setActivationDay(boolean isSupport) {
            if (data.setActivationDay(isSupport)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setUpgradeFromAutopilotFlag(boolean isUpgradeFromAutopilot) {
            if (data.setUpgradeFromAutopilotFlag(isUpgradeFromAutopilot)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setTotalAppActivationDay(int totalAppActivationDay) {
            if (data.setTotalAppActivationDay(totalAppActivationDay)) {
                // A changed count also stamps the update time with the current clock, sharing the
                // same version step.
                data.setTotalActivationDayUpdateTime(System.currentTimeMillis());
                increaseVersion();
            }
            return this;
        }

        public Builder setTotalActivationDayUpdateTime(long time) {
            if (data.setTotalActivationDayUpdateTime(time)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setPublisherData(@NonNull AutopilotPublisherData publisherData) {
            if (data.setPublisherData(publisherData)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setCustomUserProperty(UserProperty customUserProperty) {
            if (data.setCustomUserProperty(customUserProperty)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setGdprConsentOnceDeclined(boolean isGdprConsentOnceDeclined) {
            if (data.setGdprConsentOnceDeclined(isGdprConsentOnceDeclined)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setGdprConsentStatus(int status) {
            if (data.setGdprConsentStatus(status)) {
                // Moving to status 2 also marks consent as once declined, under the same version
                // step.
                if (status == 2) {
                    data.setGdprConsentOnceDeclined(true);
                }
                increaseVersion();
            }
            return this;
        }

        public Builder applyNewInitialUser(boolean isNewInitialUser) {
            // Bumps the version only while the chosen key's flag is still unset or true, since
            // that call clears it.
            if (data.applyNewInitialUser(isNewInitialUser)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setApSegment(int apSegment) {
            if (data.setApSegment(apSegment)) {
                increaseVersion();
            }
            return this;
        }

        public Builder incrementEventCount(String eventName) {
            if (data.incrementEventCount(eventName)) {
                increaseVersion();
            }
            return this;
        }

        public Builder setApEventCount(List<String> eventNames, boolean isOverwrite) {
            if (data.setApEventCount(eventNames, isOverwrite)) {
                // A null list without overwrite clears existing counters and so can bump the
                // version.
                increaseVersion();
            }
            return this;
        }

        public Builder setCustomerUserId(String cusUserId){
            if(data.setCustomerUserId(cusUserId)) {
                increaseVersion();
            }
            return this;
        }

        public UserInfo build() {
            // Returns the Builder's own data rather than a copy, so later calls on this Builder
            // still change the returned object.
            return data;
        }
    }
}
