/*
 * Keeps a per-install user and device profile in a Session and serves it as this provider's
 * config. init creates a DefaultSession, registers this object with AppLifecycle and fills the
 * profile through syncProfile. Every other writer opens a SessionEditor with session.edit(), sets
 * fields and commits. The advertising ID arrives later through advertisingIdListener, which
 * syncProfile registers last, and is written on a background thread. init must run first, because
 * session stays null until it does.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.TimeZone;

import net.vallara.autopilot.AutopilotPublisherData;
import net.vallara.autopilot.core.AutopilotProvider;

public class AutopilotManager extends ConfigProvider implements AutopilotService, LifecycleListener, TopicObserver {

    /**
     * Assigned only in init; every other method dereferences it.
     */
    public Session session;
    /**
     * Registered with AdvertisingId at the end of syncProfile, so this callback can fire after
     * that method has already committed its own edit.
     */
    public AdvertisingId.Listener advertisingIdListener = new AdvertisingId.Listener() {
        @Override
        public void onAdvertisingId(final String advertisingId) {
            // The edit and commit run on AsyncExecutor's background thread rather than the thread
            // that delivers the ID.
            AsyncExecutor.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    SessionEditor edit = session.edit();
                    edit.setAdvertisingId(advertisingId);
                    edit.commit();
                    // The raw ID is logged only in a debug build, as judged by DebugChecker.
                    if (DebugChecker.isDebug(context)) {
                        LogcatLogger.log("Autopilot-UserID", "Advertising_id = " + advertisingId);
                    }
                }
            });
        }
    };

    /**
     * Returns false if the session fails to initialise or no AppLifecycle service exists. In
     * either case no listener is added and no profile sync runs, although session has already been
     * replaced.
     */
    @Override
    public boolean init() {
        session = new DefaultSession();
        if (!session.init(context)) {
            return false;
        }

        AppLifecycle appLifecycle = getService(AppLifecycle.class);
        if (appLifecycle == null) {
            return false;
        }
        appLifecycle.addListener((LifecycleListener) this);
        // The GDPR consent flag becomes syncProfile's commit argument, which decides the tracking
        // default when no stored opt-in exists.
        syncProfile(AutopilotProvider.isGdprConsentGranted());
        return true;
    }

    @NonNull
    @Override
    public UserInfo getConfig() {
        return session.getAppInfo();
    }

    /**
     * Counts at most one launch per day, and only while sync is explicitly enabled (a null flag
     * counts as disabled). For example, a last sync yesterday turns a count of 4 into 5, while a
     * sync earlier today leaves it unchanged. The last sync time is not updated here.
     */
    @Override
    public void incrementLaunchCount() {
        UserInfo appInfo2 = session.getAppInfo();
        Boolean enabled = appInfo2.isSyncEnabled();
        if (enabled != null && enabled) {
            long now = System.currentTimeMillis();
            long lastSync = appInfo2.getLastSyncTime();
            if (!DebugChecker.isSameDay(lastSync, now)) {
                SessionEditor edit = session.edit();
                edit.setCount(appInfo2.getLaunchCount() + 1);
                edit.commit();
            }
        }
    }

    @NonNull
    @Override
    public ConfigEditor getEditor() {
        // Each call wraps a fresh SessionEditor, so edits made through different editors are
        // independent.
        return new ConfigEditorImpl(session.edit());
    }

    @Override
    public void updateLocale() {
        SessionEditor edit = session.edit();
        edit.setSdkVersion(DebugChecker.getVersion());
        edit.setLocaleCountry(Locale.getDefault().getCountry());
        edit.setSimCountry(getSimCountry(context));
        // getRawOffset is in milliseconds and ignores daylight saving, so UTC+8 gives 28800000 /
        // 1000 = 28800 seconds.
        edit.setTimezoneOffset(TimeZone.getDefault().getRawOffset() / 1000);
        edit.commit();
    }


    /**
     * Consent, tracking and device identity fields are written only when the session reports
     * ready. Build, locale and timezone fields are written in every case. Everything goes out in
     * one commit, after which the advertising-ID listener is registered.
     */
    public final void syncProfile(boolean commit) {
        SessionEditor edit = session.edit();
        if (session.isReady()) {
            boolean hasPermission = DeviceUtils.hasPermission(context);
            Boolean optIn = DeviceUtils.getOptIn(context);
            // A stored opt-in value wins. Otherwise tracking follows commit && hasPermission, so
            // consent granted without permission still gives false.
            if (optIn != null) {
                edit.setTrackingEnabled(optIn);
            } else {
                optIn = commit && hasPermission;
                edit.setTrackingEnabled(optIn);
            }
            Boolean trackingEnabled = DeviceUtils.getTrackingEnabled(context);
            // There are three cases: no stored value, stored true and stored false. With no stored
            // value, the profile is enabled with a zero count only when permission exists without
            // opt-in.
            if (trackingEnabled == null) {
                if (hasPermission && !optIn) {
                    edit.setEnabled(true);
                    edit.setCount(0);
                } else {
                    edit.setEnabled(false);
                }
            } else if (trackingEnabled) {
                edit.setCount(DeviceUtils.getTotalSessionCount(context));
                edit.setEnabled(true);
                edit.setStamp(DeviceUtils.getStamp(context));
            } else {
                edit.setEnabled(false);
            }
            edit.setOperator(DeviceUtils.getOperator(context));
            edit.setPackageName(context.getPackageName());
            edit.setPlatform("android");
            edit.setDeviceType("Phone");
            edit.setDeviceId(DeviceUtils.getOrCreateInstallationUuid(context));
            Boolean notificationEnabled = PushStatus.getNotificationEnabled(context);
            // Encodes the push state as 0 for unknown (null), 1 for enabled and 2 for disabled.
            int status;
            if (notificationEnabled == null) {
                status = 0;
            } else if (notificationEnabled) {
                status = 1;
            } else {
                status = 2;
            }
            edit.setNotificationStatus(status);
            edit.setCount(PushStatus.getNotificationCount(context));
            String simId = DeviceUtils.getSimId(context);
            // A null or empty SIM ID leaves simId unset in this edit.
            if (!TextUtils.isEmpty(simId)) {
                edit.setSimId(simId);
            }
            edit.setUserProperties(UserProperty.getProperties(context));
            // The first sync only records the install day. Later syncs set firstLaunch to false,
            // so the flag is not touched on the first run.
            if (!DeviceUtils.isInstallDayRecorded(context)) {
                DeviceUtils.markInstallDayRecorded(context);
            } else {
                edit.setFirstLaunch(false);
            }
            edit.setLimitAdTracking(AdvertisingId.isTrackingLimited(context));
            AutopilotPublisherData publisherData = DeviceUtils.getPublisherData(context);
            if (publisherData != null) {
                edit.setPublisherData(publisherData);
            }
            // The same permission-without-opt-in case as above also stores the initial launch
            // count.
            if (hasPermission && !optIn) {
                edit.setInitialLaunchCount(AutopilotInitializer.getLaunchCount(context));
            }
        }

        // Build values pass through GsonUtils.sanitizeValue before storage.
        edit.setOsVersion(GsonUtils.sanitizeValue(Build.VERSION.RELEASE));
        edit.setCount(AutopilotInitializer.getLaunchCount(context));
        edit.setModel(GsonUtils.sanitizeValue(Build.MODEL));
        edit.setBrand(GsonUtils.sanitizeValue(Build.BRAND));
        edit.setInstallTime(AutopilotInitializer.getInstallTime(context));
        edit.setSdkVersion(DebugChecker.getVersion());
        edit.setTimezoneOffset(TimeZone.getDefault().getRawOffset() / 1000);
        edit.setLocaleCountry(Locale.getDefault().getCountry());
        edit.setSimCountry(getSimCountry(context));
        edit.commit();
        AdvertisingId.register(context, advertisingIdListener);
    }

    @Override
    public void setUserId(String userId) {
        SessionEditor edit = session.edit();
        edit.setUserId(userId);
        edit.commit();
    }

    /**
     * A response without data changes nothing. The auth token goes straight to the session,
     * outside the editor. Flags are applied only when the currently committed config is not opted
     * out, because getConfig reads state from before this edit commits.
     */
    @Override
    public void applyUpdate(ConfigResponse response) {
        ConfigData data = response.getData();
        if (data == null) {
            return;
        }
        if (data.getAuthToken() != null) {
            session.setCredentials(data.getAuthToken());
        }
        SessionEditor edit = session.edit();
        edit.setTrackingEnabled(data.isTrackingEnabled());
        edit.setEnvironment(data.getEnvironment());
        if (!getConfig().isOptedOut()) {
            edit.setConfig(data.getFlags(), DeviceUtils.hasPermission(context));
        }
        edit.commit();
    }

    @Override
    public void showDeviceIdToast() {
        // Only in debug builds; the toast is built and shown on the UI thread through
        // AsyncExecutor.runOnUi.
        if (DebugChecker.isDebug(context)) {
            AsyncExecutor.runOnUi(new Runnable() {
                @Override
                public void run() {
                    String id = getConfig().getDeviceId();
                    Toast.makeText(context, "device_id前两位为: " + id.substring(0, 2) + "...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the SIM country ISO code, falling back to the network country and then to "". It
     * also returns "" when no TelephonyManager is available. API 23 and above look the service up
     * by class, while older levels use the name constant and a cast.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager;
        if (Build.VERSION.SDK_INT >= 23) {
            telephonyManager = context.getSystemService(TelephonyManager.class);
        } else {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (telephonyManager == null) {
            return "";
        }
        String simCountry = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry;
        }
        String network = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(network)) {
            return network;
        }
        return "";

    }
}
