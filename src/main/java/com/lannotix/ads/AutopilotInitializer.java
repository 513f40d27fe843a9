/*
 * Runs once per process: it adds one to a launch counter, records the first install time in
 * private preferences, and then registers Autopilot's services in the ServiceLocator. One
 * ConfigStoreImpl is registered under four interfaces, so config, app events, topic metadata and
 * case matching share a single store. ServerUrls and the config update manager are built over that
 * same store. All services are registered before the update manager is initialized, and Autopilot
 * is initialized and its session started last.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Starts Autopilot once per process, counting the launches and keeping the install time.
 */
public class AutopilotInitializer {
    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any work, so a re-entrant call on the same thread returns at
        // once, and a failure further down is never retried.
        initialized = true;
        SharedPreferences prefs = prefs(context);
        // Reads the stored count and writes count + 1 in one editor; the first launch stores 1.
        SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1);
        // install_time is written only when it is absent, so it keeps the time of the first
        // launch.
        if (!prefs.contains("install_time")) {
            editor.putLong("install_time", System.currentTimeMillis());
        }
        // commit writes synchronously, so the new count is already stored before Autopilot starts.
        editor.commit();
        // The application context is passed so that the services registered below do not hold on
        // to an activity.
        startAutopilot(context.getApplicationContext());
    }

    /**
     * Registers Autopilot's services, loads the shipped config and starts the config fetch, then
     * initializes Autopilot and starts its session.
     */
    public static void startAutopilot(final Context context) {
        ServiceLocator locator = ServiceLocator.getInstance();
        ConfigStoreImpl store = new ConfigStoreImpl();
        locator.register(context, ConfigStore.class, store);
        locator.register(context, AppEventStore.class, store);
        locator.register(context, TopicMetaStore.class, store);
        locator.register(context, CaseMatcher.class, store);
        locator.register(context, ParamStore.class, new ParamStore(context));
        // The update manager below receives this instance, the same store in two roles, and the
        // ConfigurationService.
        ServerUrls deviceInfo = new ServerUrls(store);
        locator.register(context, ServerUrls.class, deviceInfo);
        ConfigurationService values = new ConfigurationService(context);
        locator.register(context, ConfigurationService.class, values);
        locator.register(context, ResourceManager.class, new ResourceManager(context));
        locator.register(context, AppLifecycle.class, new AppLifecycle());
        AutopilotManager manager = new AutopilotManager();
        locator.register(context, ConfigProvider.class, manager);
        locator.register(context, AutopilotService.class, manager);
        TopicConfigManager topics = new TopicConfigManager();
        locator.register(context, TopicServiceBase.class, topics);

        // Forwards only the action to Autopilot's event log; category and params are dropped, and
        // the callback is never invoked.
        EventTracker tracker = new EventTracker() {
            @Override
            public void track(String category, String action, java.util.Map<String, Object> params, TrackCallback callback) {
                Autopilot.getInstance().logEvent(context, action, null);
            }
        };
        // initialize is called straight away, and no reference to the manager is kept here.
        new ConfigUpdateManager(context, deviceInfo, new ConfigFetcher(context), store, values, store,
                tracker, topics).initialize();

        // Autopilot is initialized only after its services and the config updater are in place,
        // and its session starts last.
        Autopilot.getInstance().initialize(context);
        Autopilot.getInstance().startSession(context);
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt("launch_count", 0);
    }

    public static long getInstallTime(Context context) {
        // Returns 0 if initialize has never run with this app's data.
        return prefs(context).getLong("install_time", 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("autopilot_launch", Context.MODE_PRIVATE);
    }
}
