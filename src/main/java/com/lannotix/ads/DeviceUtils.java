/*
 * Keeps the SDK's persistent per-install state in one private SharedPreferences file and exposes
 * it as static getters and setters keyed by string constants. Most methods are a single read with
 * a default, or a single edit committed with apply(). Several "today" checks store and compare the
 * local-midnight millisecond value of a day, so a record method and its matching check must use
 * the same computation. Server time is a local-clock difference kept both in prefs and in the
 * static field cachedServerTimeOffset, which server-time reads load lazily. A few methods read
 * telephony system services instead of prefs.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.UUID;

import net.vallara.autopilot.AutopilotPublisherData;

/**
 * All members are static and use the Context only to reach the prefs file or a system service, so
 * the class keeps no instance state.
 */
public class DeviceUtils {

    /**
     * Name of the single preferences file that holds every key in this class.
     */
    private static final String ALL_AUTOPILOT_PREFS = "PREFS_AUTO_PILOT";

    /**
     * The key strings are what is stored on disk, so changing a string value makes previously
     * stored data unreachable under the new key.
     */
    private static final String SESSION_FIRST_SESSION_START_TIME = "session.first_session_start_time";
    private static final String SESSION_LAST_SESSION_START_DAY_TIME = "session.last_session_start_day_time";
    private static final String SESSION_LAST_SESSION_END_TIME = "session.last_session_end_time";
    private static final String SESSION_SEQUENCE_ID_IN_CURRENT_DAY = "session.sequence_id_in_current_day";
    private static final String SESSION_TOTAL_USAGE_SECONDS = "session.total_usage_seconds";
    private static final String SESSION_TOTAL_SESSION_COUNT = "session.total_session_count";
    private static final String SESSION_INSTALLATION_UUID = "app.installation.uuid";

    private static final String CONFIG_AUDIENCE_PROPERTY = "config.audience_property";
    private static final String CONFIG_AUDIENCE_PROPERTY_VERSION = "config.audience_property_version";

    /**
     * Mixed naming styles are part of the persisted key values and must stay as written to keep
     * reading existing installs.
     */
    private static final String PREFS_KEY_CUSTOMER_USER_ID = "Prefs_key.Customer.UserId";
    private static final String PREFS_KEY_HAS_RECORD_INSTALL_DAY = "prefs_key_has_record_install_day";
    private static final String PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID = "prefs_key_local_life_time_topic_case_sequence_id";
    private static final String PREFS_KEY_CONNECTIVITY_CHANGED_TRIGGER_TIME = "prefs_key_connectivity_changed_trigger_time";
    private static final String PREFS_KEY_AUTO_PILOT_CONFIG_VERSION = "prefs_key_auto_pilot_config_version";
    private static final String PREFS_KEY_HAS_LOG_ACTIVE_TODAY = "prefs_key_has_log_active_today";
    private static final String PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT = "prefs_key_is_upgrade_from_app_version_without_autopilot";
    private static final String PREFS_KEY_INSTALL_DAY_TIME = "prefs_key_install_day_time";
    private static final String PREFS_KEY_INSTALL_DAY = "prefs_key_install_day";
    private static final String PREFS_KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME = "prefs_key_total_app_activation_day_update_time";
    private static final String PREFS_KEY_SERVER_TIME_OFFSET = "prefs_key_server_time_offset";
    private static final String PREFS_KEY_IS_NEW_INITIAL_USER = "prefs_key_is_new_initial_user";
    private static final String PREFS_KEY_LAST_REQUEST_TIMESTAMP = "prefs_key_last_request_timestamp";
    private static final String PREFS_KEY_HAS_FRAMEWORK_GET = "prefs_key_has_framework_get";
    private static final String PREFS_KEY_CACHE_FAKE_MAIN_APP_CLOSE = "prefs_key_cache_fake_main_app_close";
    private static final String PREFS_KEY_CUSTOM_AUDIENCE_CHANGED_TRIGGER_TIME = "prefs_key_custom_audience_changed_trigger_time";
    private static final String PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY = "prefs_key_is_support_total_app_activation_day";
    private static final String PREFS_KEY_GOOGLE_AD_ID = "prefs_key_google_ad_id";
    private static final String PREFS_KEY_TOTAL_APP_ACTIVATION_DAY = "prefs_key_total_app_activation_day";
    private static final String PREFS_KEY_HAS_STORE_APP_CHANNEL = "prefs_key_has_store_app_channel";
    private static final String PREFS_KEY_APP_CHANNEL_STORE = "prefs_key_app_channel_store";
    private static final String PREFS_KEY_APP_CHANNEL_MEDIA = "prefs_key_app_channel_media";
    private static final String PREFS_KEY_APP_CHANNEL_CHANNEL = "prefs_key_app_channel_channel";
    private static final String PREFS_KEY_APP_CHANNEL_AGENCY = "prefs_key_app_channel_agency";
    private static final String PREFS_KEY_APP_CHANNEL_CUSTOM = "prefs_key_app_channel_custom";
    private static final String PREFS_KEY_RTOT_SHOWN = "prefs_key_rtot_shown";
    private static final String PREFS_KEY_RESOURCE_LAST_CLEAN_DATE = "prefs_key_resource_last_clean_date";
    private static final String PREFS_KEY_SDK_VERSION_OF_FIRST_LAUNCH = "prefs_key_sdk_version_of_first_launch";
    private static final String PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH = "prefs_key_sdk_version_of_last_launch";

    /**
     * Zero doubles as "not loaded yet", so the getters reread prefs on every call while the stored
     * value is absent or zero.
     */
    public static long cachedServerTimeOffset = 0;

    /**
     * Returns 0 until recordFirstSessionStartTime has stored a positive time.
     */
    public static long getFirstSessionStartTime(Context context) {
        return getAutopilotPrefs(context).getLong(SESSION_FIRST_SESSION_START_TIME, 0);
    }

    public static void setLastSessionStartDayTime(Context context, long ts) {
        getAutopilotPrefs(context).edit()
                .putLong(SESSION_LAST_SESSION_START_DAY_TIME, ts)
                .apply();
    }

    public static String getCustomerUserId(Context context) {
        return getAutopilotPrefs(context).getString(PREFS_KEY_CUSTOMER_USER_ID, "");
    }

    public static void setSequenceIdInCurrentDay(Context context, int id) {
        getAutopilotPrefs(context).edit()
                .putInt(SESSION_SEQUENCE_ID_IN_CURRENT_DAY, id)
                .apply();
    }

    public static void markInstallDayRecorded(Context context) {
        getAutopilotPrefs(context).edit()
                .putBoolean(PREFS_KEY_HAS_RECORD_INSTALL_DAY, true)
                .apply();
    }

    /**
     * Returns the stored value before incrementing, so on a fresh install successive calls yield
     * 0, 1, 2. apply() updates the in-memory prefs at once, so the next call in the same process
     * reads the incremented value.
     */
    public static int nextLocalLifeTimeTopicCaseSequenceId(Context context) {

        // TODO: 进程安全
        int id = getAutopilotPrefs(context).getInt(PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID, 0);
        getAutopilotPrefs(context).edit()
                .putInt(PREFS_KEY_LOCAL_LIFE_TIME_TOPIC_CASE_SEQUENCE_ID, id + 1)
                .apply();
        return id;
    }

    public static void recordConnectivityChangedTime(Context context) {
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_CONNECTIVITY_CHANGED_TRIGGER_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * Zero is the default for a missing version, which hasNoAutoPilotConfig treats as no config.
     */
    public static int getAutoPilotConfigVersion(Context context) {
        return getAutopilotPrefs(context).getInt(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION, 0);
    }

    public static void recordActiveToday(Context context) {
        Date today = new Date();
        // Rebuilding a Date from today's year, month and day drops the time of day, giving local
        // midnight; at 15:30 the stored value is 00:00 of the same local day, which isActiveToday
        // compares against.
        long day = new Date(today.getYear(), today.getMonth(), today.getDate()).getTime();
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_HAS_LOG_ACTIVE_TODAY, day)
                .apply();
    }

    public static long getLastSessionEndTime(Context context) {
        return getAutopilotPrefs(context).getLong(SESSION_LAST_SESSION_END_TIME, 0);
    }

    public static Boolean getUpgradeFromVersionWithoutAutopilot(Context context) {
        // Returns null when the key was never written, so callers can tell "unknown" from a stored
        // false.
        if (!getAutopilotPrefs(context).contains(PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT)) {
            return null;
        }
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_IS_UPGRADE_FROM_APP_VERSION_WITHOUT_AUTOPILOT, false);
    }

    public static void recordInstallDay(Context context) {
        // The install day is written once per install; later calls return here because
        // markInstallDayRecorded set the flag.
        if (isInstallDayRecorded(context))
            return;
        // The exact install instant is kept for getDaysSinceInstall, while the midnight of that
        // day is kept separately for isInstallDayToday.
        long now = System.currentTimeMillis();
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_INSTALL_DAY_TIME, now)
                .apply();

        Date today = new Date(now);
        long day = new Date(today.getYear(), today.getMonth(), today.getDate()).getTime();
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_INSTALL_DAY, day)
                .apply();
        // The flag is set after both values are queued, so a recorded flag implies the two install
        // keys have been written too.
        markInstallDayRecorded(context);
    }

    public static double getDaysSinceInstall(Context context) {
        long installDayTime = getAutopilotPrefs(context).getLong(PREFS_KEY_INSTALL_DAY_TIME, 0L);
        // The millisecond difference is divided by a day's milliseconds, so an install one day
        // ago gives 1.0. If no install time was recorded, the base is 0 and the result is days
        // since the epoch.
        return (System.currentTimeMillis() - installDayTime) / (24 * 3600 * 1000.0d);
    }

    public static float getTotalUsageSeconds(Context context) {
        return getAutopilotPrefs(context).getFloat(SESSION_TOTAL_USAGE_SECONDS, 0);
    }

    public static int getSequenceIdInCurrentDay(Context context) {
        return getAutopilotPrefs(context).getInt(SESSION_SEQUENCE_ID_IN_CURRENT_DAY, 0);
    }

    public static long getTotalAppActivationDayUpdateTime(Context context) {
        return getAutopilotPrefs(context).getLong(PREFS_KEY_TOTAL_APP_ACTIVATION_DAY_UPDATE_TIME, 0);
    }

    public static long getCurrentServerTime(Context context) {
        // Lazily loads the stored offset into the static cache on first use, or again while it is
        // still zero.
        if (0 == cachedServerTimeOffset) {
            cachedServerTimeOffset = getAutopilotPrefs(context).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        // With the cache holding local time minus server time at sync, this adds elapsed local
        // time to the server value: synced at local 1,000,000 with server 900,000 gives offset
        // 100,000, and at local 1,005,000 the result is 905,000.
        return System.currentTimeMillis() - cachedServerTimeOffset;
    }

    public static boolean isNewInitialUser(Context context) {
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_IS_NEW_INITIAL_USER, false);
    }

    public static boolean isLastRequestToday(Context context) {
        // The stored value is a local midnight written by recordLastRequestToday; the default 0
        // does not match today's midnight.
        long lastTime = getAutopilotPrefs(context).getLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, 0L);
        Date today = new Date();
        return new Date(today.getYear(), today.getMonth(), today.getDate()).getTime() == lastTime;
    }

    public static boolean hasNoAutoPilotConfig(Context context) {
        return getAutoPilotConfigVersion(context) == 0;
    }

    public static boolean hasFrameworkGet(Context context) {
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_HAS_FRAMEWORK_GET, false);
    }

    @Nullable
    public static JsonObject getCachedFakeMainAppClose(Context context) {
        // An empty string is read when nothing was cached or setCachedFakeMainAppClose was given
        // null, and the result may be null.
        return GsonUtils.parseJsonObject(getAutopilotPrefs(context).getString(PREFS_KEY_CACHE_FAKE_MAIN_APP_CLOSE, ""));
    }

    public static void setTotalSessionCount(Context context, int count) {
        getAutopilotPrefs(context).edit()
                .putInt(SESSION_TOTAL_SESSION_COUNT, count)
                .apply();
    }

    public static void setServerTimeOffset(Context context, long offset) {
        // Non-positive inputs leave both the cache and prefs unchanged.
        if (offset <= 0)
            return;

        // The argument is a server timestamp in milliseconds; storing local now minus it lets
        // getCurrentServerTime rebuild server time from the local clock later.
        cachedServerTimeOffset = System.currentTimeMillis() - offset;
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_SERVER_TIME_OFFSET, cachedServerTimeOffset)
                .apply();
    }

    public static void setAutoPilotConfigVersion(Context context, int version) {
        getAutopilotPrefs(context).edit()
                .putInt(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION, version)
                .apply();
    }

    public static void markFrameworkGet(Context context) {
        getAutopilotPrefs(context).edit()
                .putBoolean(PREFS_KEY_HAS_FRAMEWORK_GET, true)
                .apply();
    }

    public static long getLastSessionStartDayTime(Context context) {
        return getAutopilotPrefs(context).getLong(SESSION_LAST_SESSION_START_DAY_TIME, 0);
    }

    /**
     * Every accessor goes through this lookup with MODE_PRIVATE, so all keys share one file
     * visible only to this app.
     */
    public static SharedPreferences getAutopilotPrefs(Context context) {
        return context.getSharedPreferences(ALL_AUTOPILOT_PREFS, Context.MODE_PRIVATE);
    }

    public static String getOrCreateInstallationUuid(Context context) {
        String uuid = getAutopilotPrefs(context).getString(SESSION_INSTALLATION_UUID, "");
        // An empty stored string counts as absent and gets a random UUID, which is stored so
        // later calls return the same one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            getAutopilotPrefs(context).edit().putString(SESSION_INSTALLATION_UUID, uuid).apply();
        }
        return uuid;
    }

    public static void recordCustomAudienceChangedTime(Context context) {
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_CUSTOM_AUDIENCE_CHANGED_TRIGGER_TIME, System.currentTimeMillis())
                .apply();
    }

    public static long getLastRequestTimestamp(Context context) {
        // Default -1 marks "never requested", unlike isLastRequestToday's 0; a stored value is the
        // local midnight of the request day, not the exact request time.
        return getAutopilotPrefs(context).getLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, -1);
    }

    public static Boolean isSupportTotalAppActivationDay(Context context) {
        // Tri-state like getUpgradeFromVersionWithoutAutopilot: null means the key is absent.
        if (!getAutopilotPrefs(context).contains(PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY)) {
            return null;
        }
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_IS_SUPPORT_TOTAL_APP_ACTIVATION_DAY, false);
    }

    public static void recordLastRequestToday(Context context) {
        Date today = new Date();
        // Stores local midnight so isLastRequestToday can test equality with today's midnight.
        long day = new Date(today.getYear(), today.getMonth(), today.getDate()).getTime();
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_LAST_REQUEST_TIMESTAMP, day)
                .apply();
    }

    @NonNull
    public static String getGoogleAdId(Context context) {
        // Empty string when no ad id has been stored, matching the @NonNull contract.
        return getAutopilotPrefs(context).getString(PREFS_KEY_GOOGLE_AD_ID,"");
    }

    public static int getTotalSessionCount(Context context) {
        return getAutopilotPrefs(context).getInt(SESSION_TOTAL_SESSION_COUNT, 0);
    }

    /**
     * Returns the raw stored difference (local time at sync minus server time), not a server time,
     * loading it into the cache the same way getCurrentServerTime does.
     */
    public static long getServerTimeOffset(Context context) {
        if (0 == cachedServerTimeOffset) {
            cachedServerTimeOffset = getAutopilotPrefs(context).getLong(PREFS_KEY_SERVER_TIME_OFFSET, 0);
        }
        return cachedServerTimeOffset;
    }

    public static int getTotalAppActivationDay(Context context) {
        // Default -1 distinguishes "never computed" from a count of zero days.
        return getAutopilotPrefs(context).getInt(PREFS_KEY_TOTAL_APP_ACTIVATION_DAY, -1);
    }

    @Nullable
    public static AutopilotPublisherData getPublisherData(Context context) {
        // Publisher data is built only after the store-channel flag is set; until then callers get
        // null.
        if (getAutopilotPrefs(context).getBoolean(PREFS_KEY_HAS_STORE_APP_CHANNEL, false)) {
            AutopilotPublisherData.Builder builder = new AutopilotPublisherData.Builder();
            // Each field is read with a null default, so a field that was never stored reaches the
            // builder as null.
            builder.setStore(getAutopilotPrefs(context).getString(PREFS_KEY_APP_CHANNEL_STORE, null));
            builder.setMedia(getAutopilotPrefs(context).getString(PREFS_KEY_APP_CHANNEL_MEDIA, null));
            builder.setChannel(getAutopilotPrefs(context).getString(PREFS_KEY_APP_CHANNEL_CHANNEL, null));
            builder.setAgency(getAutopilotPrefs(context).getString(PREFS_KEY_APP_CHANNEL_AGENCY, null));
            builder.setCustom(getAutopilotPrefs(context).getString(PREFS_KEY_APP_CHANNEL_CUSTOM, null));
            return builder.build();
        } else {
            return null;
        }
    }

    public static boolean isInstallDayToday(Context context) {
        long installDay = getAutopilotPrefs(context).getLong(PREFS_KEY_INSTALL_DAY, 0L);
        // A new initial user with no install day recorded yet is reported as not on install day
        // rather than comparing against 0.
        if (isNewInitialUser(context) && 0L == installDay)
            return false;
        Date today = new Date();
        // True only when recordInstallDay stored today's local midnight; a day change in local
        // time makes this false even within 24 hours of install.
        return new Date(today.getYear(), today.getMonth(), today.getDate()).getTime() == installDay;
    }

    public static boolean isInstallDayRecorded(Context context) {
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_HAS_RECORD_INSTALL_DAY, false);
    }

    public static boolean isRtotShown(Context context) {
        return getAutopilotPrefs(context).getBoolean(PREFS_KEY_RTOT_SHOWN, false);
    }

    public static boolean isActiveToday(Context context) {
        // Compared against the midnight stored by recordActiveToday, so this turns false at the
        // next local midnight.
        long day = getAutopilotPrefs(context).getLong(PREFS_KEY_HAS_LOG_ACTIVE_TODAY, 0L);
        Date today = new Date();
        return new Date(today.getYear(), today.getMonth(), today.getDate()).getTime() == day;
    }

    public static void setResourceLastCleanDate(Context context, long time) {
        getAutopilotPrefs(context).edit()
                .putLong(PREFS_KEY_RESOURCE_LAST_CLEAN_DATE, time)
                .apply();
    }

    public static void setLastSessionEndTime(Context context, long time) {
        getAutopilotPrefs(context).edit()
                .putLong(SESSION_LAST_SESSION_END_TIME, time)
                .apply();
    }

    public static void setTotalUsageSeconds(Context context, float seconds) {
        getAutopilotPrefs(context).edit()
                .putFloat(SESSION_TOTAL_USAGE_SECONDS, seconds)
                .apply();
    }

    public static long getConnectivityChangedTime(Context context) {
        return getAutopilotPrefs(context).getLong(PREFS_KEY_CONNECTIVITY_CHANGED_TRIGGER_TIME, 0);
    }

    public static void recordFirstSessionStartTime(Context context, long time) {
        // Only a missing or non-positive stored value is overwritten, so the first positive start
        // time is kept for the life of the install.
        if (getAutopilotPrefs(context).getLong(SESSION_FIRST_SESSION_START_TIME, 0) <= 0) {
            getAutopilotPrefs(context).edit()
                    .putLong(SESSION_FIRST_SESSION_START_TIME, time)
                    .apply();
        }
    }

    public static int getAudiencePropertyVersion(Context context) {
        return getAutopilotPrefs(context).getInt(CONFIG_AUDIENCE_PROPERTY_VERSION, 0);
    }

    public static long getCustomAudienceChangedTime(Context context) {
        return getAutopilotPrefs(context).getLong(PREFS_KEY_CUSTOM_AUDIENCE_CHANGED_TRIGGER_TIME, 0);
    }

    public static void setRtotShown(Context context, boolean status) {
        getAutopilotPrefs(context).edit()
                .putBoolean(PREFS_KEY_RTOT_SHOWN, status)
                .apply();
    }

    public static int getApSegment(Context context) {
        // The key is declared locally and used only by this method.
        final String PREFS_KEY_AP_SEGMENT = "prefs_key_ap_segment";
        // -1 is the "no segment yet" sentinel; valid segments are 0 to 99.
        int apSegment = getAutopilotPrefs(context).getInt(PREFS_KEY_AP_SEGMENT, -1);
        if (-1 == apSegment) {
            // Math.random() is in [0, 1), so the cast gives 0 to 99. It is stored so later calls
            // return the same segment.
            apSegment = (int) (Math.random() * 100);
            getAutopilotPrefs(context).edit().putInt(PREFS_KEY_AP_SEGMENT, apSegment).apply();
        }
        return apSegment;
    }

    public static JsonObject getAudienceProperty(Context context) {
        String stringProperties = getAutopilotPrefs(context).getString(CONFIG_AUDIENCE_PROPERTY, "");
        JsonObject objProperties = null;
        // Parsing is skipped for an empty stored string, which is the default when nothing was
        // saved.
        if (!TextUtils.isEmpty(stringProperties)) {
            objProperties = GsonUtils.parseJsonObject(stringProperties);
        }
        // Callers always receive a non-null object, empty when nothing was stored or parsing
        // returned null.
        if (null == objProperties || !objProperties.isJsonObject())
            objProperties = new JsonObject();
        return objProperties;
    }

    public static long getResourceLastCleanDate(Context context, long defaultTime) {
        // The caller chooses the default for an install that has never recorded a clean.
        return getAutopilotPrefs(context).getLong(PREFS_KEY_RESOURCE_LAST_CLEAN_DATE, defaultTime);
    }

    public static void setSdkVersionOfFirstLaunch(Context context, String sdkVersion) {
        getAutopilotPrefs(context).edit()
                .putString(PREFS_KEY_SDK_VERSION_OF_FIRST_LAUNCH, sdkVersion)
                .apply();
    }

    public static void setSdkVersionOfLastLaunch(Context context, String sdkVersion) {
        getAutopilotPrefs(context).edit()
                .putString(PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH, sdkVersion)
                .apply();
    }

    public static void setCachedFakeMainAppClose(Context context, JsonObject fakeMainAppClose) {
        getAutopilotPrefs(context).edit()
                .putString(PREFS_KEY_CACHE_FAKE_MAIN_APP_CLOSE, null == fakeMainAppClose ? "" : fakeMainAppClose.toString())
                .apply();
    }

    /**
     * The user's consent as stored by the provider call CALL_SET_GDPR; null before any.
     */
    @Nullable
    public static Boolean getOptIn(Context context) {
        SharedPreferences prefs = getAutopilotPrefs(context);
        // contains() separates a never-stored consent (null) from a stored false; the false
        // default in getBoolean is never returned for a present key.
        return prefs.contains("prefs_key_is_gdpr_consent_granted") ? prefs.getBoolean("prefs_key_is_gdpr_consent_granted", false) : null;
    }

    @Nullable
    public static Boolean getTrackingEnabled(Context context) {
        SharedPreferences prefs = getAutopilotPrefs(context);
        // Same tri-state read as getOptIn: null until a value has been stored.
        return prefs.contains("prefs_key_tracking_enabled") ? prefs.getBoolean("prefs_key_tracking_enabled", false) : null;
    }

    public static long getStamp(Context context) {
        // Returns 0 when no stamp has been stored.
        return getAutopilotPrefs(context).getLong("prefs_key_tracking_stamp", 0);
    }

    public static boolean isFlushOnBackground(Context context) {
        // Defaults to false when the key is absent.
        return getAutopilotPrefs(context).getBoolean("prefs_key_flush_on_background", false);
    }

    /**
     * Whether the app may read the phone state.
     */
    public static boolean hasPermission(Context context) {
        // checkCallingOrSelfPermission also grants when the current IPC caller holds the
        // permission, not only this app.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static String getOperator(Context context) {
        // getSystemService may return null, in which case an empty string stands in for the
        // operator name.
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getSimId(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC+MNC string, and an empty string is returned when no
        // telephony service is available.
        return manager == null ? "" : manager.getSimOperator();
    }
}
