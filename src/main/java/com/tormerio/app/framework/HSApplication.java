/*
 * Sets up an Android application at process start: records launch history, keeps process-wide
 * context and identity values, starts a set of analytics, game and ad libraries, and pushes
 * consent flags and a customer user id to them. attachBaseContext runs first and fills appContext,
 * channel and the launch configs; onCreate then relies on appContext for the process-name check,
 * the installation id and the library calls. Most library calls sit in their own try block that
 * swallows any Throwable, so one failing library does not stop the ones after it. Work tied to
 * activities or the game library runs only in the main process.
 */
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.lannotix.ads.AppInitializer;
import com.lannotix.ads.MainProcessHelper;
import com.lannotix.ads.ContentCallHelper;
import com.lannotix.ads.AppEventCenter;
import com.lannotix.ads.TridentLogger;
import com.lannotix.ads.LaunchInfoManager;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.InstallTracker;
import com.lannotix.ads.OptionalProductLibInitializer;
import com.lannotix.ads.SessionBroadcastHelper;
import com.lannotix.ads.DebugUtil;
import com.lannotix.ads.AppLifecycleSdk;
import com.lannotix.ads.AppStateMonitor;
import com.lannotix.ads.CustomerUserIdManager;
import com.lannotix.ads.RemoteConfig;
import com.lannotix.ads.LibraryGuard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.vallara.apevent.AcbAPEvent;
import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.h5game.AcbH5GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HSApplication extends Application {

    /**
     * Number of activities created minus those destroyed, kept by the lifecycle callbacks in
     * onCreate; it is back at 0 once every activity is gone.
     */
    public int activityCount = 0;
    /**
     * Cached result of readProcessName; getProcessName reads it again while it is null or empty.
     */
    public static String processName = null;

    public static HSApplication instance;

    public static String channel;
    public static String installationId;
    /**
     * Null means not yet computed; isMainProcess fills it once and then reuses it.
     */
    public static Boolean isMainProcess = null;

    public static Context appContext;

    public static AppLaunchInfo sessionConfig;
    public static AppLaunchInfo installConfig;

    /**
     * Returns an empty string here; attachBaseContext stores its result in channel and passes it
     * to LaunchInfoManager.init.
     */
    public String getChannel() {
        return "";
    }

    public static class AppLaunchInfo {
        public static String APP_VERSION_KEY = "appVersion";
        public static String APP_VERSION_CODE_KEY = "appVersionCode";
        public static String LAUNCH_ID_KEY = "launchId";
        public static String OS_VERSION_KEY = "osVersion";

        public String appVersion;
        public int appVersionCode;
        public int launchId;
        public String osVersion;

        /**
         * Returns null for empty input or when any required key is missing. launchId, appVersion
         * and osVersion are required, while appVersionCode falls back to -1, so
         * {"launchId":3,"appVersion":"1.2","osVersion":"10"} yields appVersionCode -1.
         */
        public static AppLaunchInfo fromJson(String configJson) {
            if (TextUtils.isEmpty(configJson)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                AppLaunchInfo launchInfo = new AppLaunchInfo();
                launchInfo.launchId = jsonObject.getInt(LAUNCH_ID_KEY);
                launchInfo.appVersionCode = jsonObject.optInt(APP_VERSION_CODE_KEY, -1);
                launchInfo.appVersion = jsonObject.getString(APP_VERSION_KEY);
                launchInfo.osVersion = jsonObject.getString(OS_VERSION_KEY);
                return launchInfo;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            // Stays empty if building the JSON fails, and fromJson maps an empty string to null.
            // JSONObject.put with a null value removes the key, so a null appVersion or osVersion
            // also makes the text unreadable by fromJson.
            String configString = "";
            try {
                JSONObject config = new JSONObject();
                config.put(LAUNCH_ID_KEY, launchId);
                config.put(APP_VERSION_CODE_KEY, appVersionCode);
                config.put(APP_VERSION_KEY, appVersion);
                config.put(OS_VERSION_KEY, osVersion);
                configString = config.toString();
            } catch (JSONException e) {
            }
            return configString;
        }
    }

    /**
     * Null until attachBaseContext runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static AppLaunchInfo getSessionConfig() {
        return sessionConfig;
    }

    public static AppLaunchInfo getInstallConfig() {
        return installConfig;
    }

    public static boolean isMainProcess() {
        // An empty process name counts as main. Otherwise only a name equal to the package name
        // does, so a secondary process named like "com.example:remote" gives false. Needs
        // appContext already set.
        if (isMainProcess == null) {
            isMainProcess = TextUtils.isEmpty(getProcessName()) || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }
        return isMainProcess;
    }

    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    public static String getInstallationId() {
        return installationId;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before anything else because isMainProcess, readProcessName and the later library
        // calls all read appContext.
        appContext = this;
        channel = getChannel();
        LaunchInfoManager.init(this, channel);
        // The launch must be recorded before the current, last and first launches are read below.
        // Their toString text is parsed by fromJson, so it has to use the same four keys.
        LaunchInfoManager.recordLaunch(this);
        sessionConfig = AppLaunchInfo.fromJson(LaunchInfoManager.getCurrentLaunch().toString());
        AppLaunchInfo lastSessionConfig = AppLaunchInfo.fromJson(LaunchInfoManager.getLastLaunch().toString());
        installConfig = AppLaunchInfo.fromJson(LaunchInfoManager.getFirstLaunch().toString());
        DebugUtil.init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String msg = "Application onCreate start, process name = " + getProcessName();
        OptionalProductLibInitializer.onApplicationCreate();
        LaunchInfoManager.onApplicationCreate(this);

        instance = this;
        // Runs after instance and appContext are set, since it reads preferences through
        // appContext.
        initInstallationId();
        InstallTracker.recordInstallTime();

        // Catches Exception only, unlike the Throwable catches below, so an Error thrown here
        // still leaves onCreate.
        try {
            JLibrary.InitEntry(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AcbAPEvent.initialize(this);
        } catch (Throwable e) { }

        try {
            // An instance is constructed before the static initializer is called; the same pairing
            // appears in every place that uses this logger.
            new TridentLogger(getContext());
            TridentLogger.initialize(this);
        } catch (Throwable e) {
        }

        // The lifecycle callbacks and the game library are set up only in the main process.
        // Consent and session calls below run in every process.
        if (isMainProcess()) {
            MainProcessHelper.onMainProcessCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Decide once, on the first activity, whether the flyer should be sent
                        if (activityCount == 0) {
                            // The send decision is drawn once and then persisted, so later
                            // launches and other processes reuse it. With a remote probability of
                            // 30 and a draw of 42, false is stored; the default of 100 always
                            // stores true, since draws run from 0 to 99.
                            if (InterProcessPreferences.getInstance().contains("com.hs.should.send.flyer") == false) {
                                int randomNum = (new Random(System.currentTimeMillis())).nextInt(100);
                                int sendProbability = RemoteConfig.getInt(100, new String[]{"libCommons", "Analytics", "FlyerSendProbability"});
                                InterProcessPreferences.getInstance().putBoolean("com.hs.should.send.flyer", randomNum < sendProbability);
                            }
                            // The default true only applies if the key is absent. It is written
                            // just above whenever absent, so the stored value decides.
                            if (InterProcessPreferences.getInstance().getBoolean("com.hs.should.send.flyer", true)) {
                                AppInitializer.initialize(getAppContext());
                            }
                        }
                        // Counted after the check, so only an activity created while none exist
                        // runs the block above. After all activities are destroyed the next
                        // creation runs it again.
                        activityCount++;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityCount--;
                    }
                });
            }
            try {
                AcbH5GameManager.initialize(this);
            } catch (Throwable e) {
            }
        }

        // Has to run after isMainProcess can be answered, because it picks the main-process-only
        // steps that way.
        initGdprConsent();
        SessionBroadcastHelper.sendEnableSession();

        AppEventCenter.post("HS_APPLICATION_CREATED");

        // Each consumer gets its own try block, so a failure in one still lets the later ones
        // receive the id.
        addCustomerUserIdListener(new CustomerUserIdListener() {
            @Override
            public void onCustomerUserIdChanged(String customerUserId) {
                try {
                    AcbAPEvent.setCustomerUserId(customerUserId);
                } catch (Throwable e) {
                }

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_KEY_CUSTOMER_USERID_VALUE", customerUserId);
                    ContentCallHelper.callWithRetry(
                            getAppContext(), AutopilotProvider.getContentUri(getAppContext()),
                            "CALL_SET_CUSTOMER_USERID", null, bundle);
                } catch (Throwable e) {
                }

                try {
                    new TridentLogger(getContext());
                    TridentLogger.setCustomerUserId(customerUserId);
                } catch (Throwable e) {
                }

                try {
                    AcbH5GameManager.setCustomerUserID(customerUserId);
                } catch (Throwable e) {
                }
            }
        });

        AppStateMonitor.getInstance().register(this);
    }

    public interface CustomerUserIdListener {
        void onCustomerUserIdChanged(String customerUserId);
    }

    /**
     * Each call registers a new wrapper that passes on only the id and drops the state value.
     * Nothing here removes a listener.
     */
    public static void addCustomerUserIdListener(CustomerUserIdListener listener) {
        CustomerUserIdManager.addListener(new CustomerUserIdManager.Listener() {
            @Override
            public void onCustomerUserIdChanged(String customerUserId, int state) {
                listener.onCustomerUserIdChanged(customerUserId);
            }
        });
    }

    public static String readProcessName() {
        String processName = null;

        try {
            // The cmdline file holds the process name followed by a NUL byte. trim removes
            // characters at or below U+0020, so "com.example:remote\0" becomes
            // "com.example:remote". An empty file makes readLine return null, and the resulting
            // exception is caught below.
            File procCmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(procCmdline));
            processName = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to the running processes list when /proc could not be read
        if (TextUtils.isEmpty(processName)) {
            // The fallback needs appContext. If no running process has this pid, the method
            // returns null and getProcessName will try again on its next call.
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                int pID = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == pID) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        }

        return processName;
    }

    public final void initInstallationId() {
        // A UUID is generated only when none is stored, so the id stays the same across launches
        // until the stored value is gone. It is kept in the same inter-process preferences used
        // for the flyer flag.
        installationId = InterProcessPreferences.getInstance(appContext).getString("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            InterProcessPreferences.getInstance(appContext).putString("hs.app.application.installation_uuid", installationId);
        }
    }

    public final void initGdprConsent() {
        // The Autopilot and game consent steps run only in the main process. The SDK and ad steps
        // run in every process.
        if (isMainProcess()) {
            setAutopilotGdprConsent();
            grantGdprConsentToH5Game();
        }
        grantGdprConsentToSdks();
        setGdprInfoForAds();
    }

    public static void setAutopilotGdprConsent() {
        try {
            Bundle bundle = new Bundle();
            // The consent flag is written in two independent ways, a provider call and a direct
            // preference write, each in its own try so one failing does not skip the other.
            bundle.putBoolean("EXTRA_KEY_GDPR_STATE_VALUE", true);
            ContentCallHelper.callWithRetry(
                    appContext, AutopilotProvider.getContentUri(appContext), "CALL_SET_GDPR",
                    null, bundle);
        } catch (Throwable throwable) {
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_FILE_NAME", "PREFS_AUTO_PILOT");
            bundle.putString("EXTRA_KEY", "prefs_key_is_gdpr_consent_granted");
            bundle.putBoolean("EXTRA_VALUE", true);
            // The authority is built from this app's package name, so the call goes to a provider
            // inside the same application.
            Uri uri = Uri.parse("content://" + appContext.getPackageName() + ".net.vallara.autopilot.PreferenceProvider");
            ContentCallHelper.callWithRetry(appContext, uri, "METHOD_PUT_BOOLEAN", null, bundle);
        } catch (Throwable throwable) {
        }
    }

    public static void grantGdprConsentToH5Game() {
        // The consent call is passed as a Runnable, together with a message string, instead of
        // being called directly.
        LibraryGuard.runIfAvailable(new Runnable() {
            @Override
            public void run() {
                AcbH5GameManager.setGDPRConsentGranted(true);
            }
        }, "libAcbH5Game not found", "");
    }

    public static void grantGdprConsentToSdks() {
        LibraryGuard.runIfAvailable(new Runnable() {
            @Override
            public void run() {
                AcbAPEvent.setGdprConsentGranted(true);
            }
        }, "libAPEvent not found", "");

        // A separate guarded call from the one above, with its own message string.
        LibraryGuard.runIfAvailable(new Runnable() {
            @Override
            public void run() {
                new TridentLogger(getContext());
                TridentLogger.setGdprConsentGranted(true);
            }
        }, "libAPTrident not found", "");
    }

    public final void setGdprInfoForAds() {
        LibraryGuard.runIfAvailable(new Runnable() {
            @Override
            public void run() {
                // Passes the literal values 5 and 1; this method gives them no further meaning.
                AppLifecycleSdk.getInstance().setGdprInfo(5, 1);
            }
        }, "AcbAds not found", "AcbAds should be upgraded to support GDPR");
    }

}
