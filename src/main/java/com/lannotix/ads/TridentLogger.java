/*
 * Funnels the app's analytics calls into EventManager. initialize keeps the application context
 * once per application, starts SessionManager and EventManager, and registers a session-start
 * listener that runs InstallTracker.trackActiveDays. The static calls (consent, user id, plain
 * events, posts) and the instance ad calls all end in send. send drops the event while disabled or
 * while EventManager.handler is still null, and otherwise posts buildAndSendEvent to the
 * WorkerHandler thread. Every method shares the static context, so the constructor or initialize
 * must have set it before the consent or user id setters reach UserPrefs.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Front of the Trident analytics engine: its start, the user's consent and id, and the game's
 * and the ads' events, handed on to EventManager, which stores and uploads them.
 */
public class TridentLogger {
    /**
     * Application context used by every UserPrefs call here; both the constructor and initialize
     * overwrite it.
     */
    private static Context context;
    /**
     * The context initialize last started with, compared by identity, so a repeat call with the
     * same application returns before any start step.
     */
    private static Context started;
    /**
     * Volatile so that a setEnabled on one thread is seen by send on any other thread.
     */
    private static volatile boolean enabled = true;

    public TridentLogger(Context context) {
        // Keeping the application context rather than the one passed stops this static field from
        // holding an Activity.
        TridentLogger.context = context.getApplicationContext();
    }

    /**
     * Starts the engine once per application: sessions, the event store and its uploads, and the
     * active-day events at each session start.
     */
    public static void initialize(Context application) {
        // Assigned before the lock, so even a repeated call that returns early refreshes the
        // shared context.
        context = application.getApplicationContext();
        // The check and the assignment share the class lock, so of several concurrent callers with
        // the same context only one goes on to the start steps.
        synchronized (TridentLogger.class) {
            if (started == context) {
                return;
            }
            started = context;
        }
        SessionManager.getInstance().init(context);
        EventManager.getInstance().initialize();
        SessionManager.getInstance().addSessionStartListener(new SessionManager.SessionStartListener() {
            @Override
            public void onSessionStart() {
                InstallTracker.trackActiveDays();
            }
        });
    }

    /**
     * Storing a status lets uploads start; the set_gdpr event sends what is stored soon after.
     */
    public static void setGdprConsentGranted(boolean granted) {
        UserPrefs.setGdprStatus(context, granted);
        // The event has no value, meta, property or extra; like any event it is dropped while
        // disabled or before EventManager has a handler, but the stored status stays.
        send("set_gdpr", null, null, null, null);
    }

    public static void setCustomerUserId(String customerUserId) {
        // Only stored; no event is sent for a new id.
        UserPrefs.setCustomerUserId(context, customerUserId);
    }

    /**
     * While off, no event is handed on.
     */
    public static void setEnabled(boolean enabled) {
        TridentLogger.enabled = enabled;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Each parameter becomes a field of the event.
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        // A null map still yields an empty extra object, never null.
        JsonObject extra = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null map value is added by Gson as JSON null rather than skipped.
                extra.addProperty(entry.getKey(), entry.getValue());
            }
        }
        send(eventName, null, null, null, extra);
    }

    public static void log(String message) {
        // Goes to the local debug log only; nothing is handed to EventManager.
        TridentDebugLog.log(message);
    }

    /**
     * Sends message as a "log" event.
     */
    public static void post(String message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("message", message);
        send("log", null, null, null, extra);
    }

    /**
     * value is the event's value as text, "" for none.
     */
    public void logEvent(String eventName, JsonObject extra, String value) {
        // For example "2.5" becomes 2.5 and null or "" becomes no value; non-numeric text throws
        // NumberFormatException here, on the caller's thread, before anything is posted.
        send(eventName, TextUtils.isEmpty(value) ? null : Double.valueOf(value), null, null, extra);
    }

    public void logAdChance(String placementType, String adChance, JsonObject meta, JsonObject extra) {
        // Only ad_type and ad_chance can appear in this event's property, because vendor,
        // placement and id are passed as null.
        send("ad_chance", null, meta, adProperty(placementType, null, null, adChance, null), extra);
    }

    public void logAdShowSuccess(String placementType, String vendor, String placementName, String adChance, String adId, JsonObject meta, JsonObject extra) {
        send("ad_show_success", null, meta, adProperty(placementType, vendor, placementName, adChance, adId), extra);
    }

    public void logAdShowSuccessCallback(String placementType, String vendor, String placementName, String adChance, String adId, JsonObject meta, JsonObject extra) {
        send("ad_show_success_callback", null, meta, adProperty(placementType, vendor, placementName, adChance, adId), extra);
    }

    public void logAdClick(String placementType, String vendor, String placementName, String adChance, String adId, JsonObject meta, JsonObject extra) {
        send("ad_click", null, meta, adProperty(placementType, vendor, placementName, adChance, adId), extra);
    }

    /**
     * The adapter events (request, success, failure) are all stored as "ad_adapter".
     */
    public void logAdapter(String placementType, String vendor, String placementName, String adId, JsonObject meta, JsonObject extra) {
        // adChance is passed as null, so an adapter event's property never has ad_chance.
        send("ad_adapter", null, meta, adProperty(placementType, vendor, placementName, null, adId), extra);
    }

    public void logAdReturn(String eventName, String placementType, String vendor, String placementName, String adChance, String adId, JsonObject meta, JsonObject extra) {
        // The caller chooses the event name; the property is built as for the other ad events.
        send(eventName, null, meta, adProperty(placementType, vendor, placementName, adChance, adId), extra);
    }

    /**
     * The ad's fields that are set, for the event's event_meta.
     */
    private static JsonObject adProperty(String placementType, String vendor, String placementName, String adChance, String adId) {
        JsonObject property = new JsonObject();
        // Pairs are added in this fixed order, and a null or empty value is left out. For example
        // placementType "interstitial", vendor null and adChance "" give
        // {"ad_type":"interstitial"}.
        String[][] fields = {{"ad_type", placementType}, {"vendor", vendor},
                {"placement_name", placementName}, {"ad_chance", adChance}, {"ad_id", adId}};
        for (String[] field : fields) {
            if (!TextUtils.isEmpty(field[1])) {
                property.addProperty(field[0], field[1]);
            }
        }
        return property;
    }

    /**
     * Builds the event on the worker thread, as EventManager.logEvent does; nothing is handed on
     * while off or before the engine has started.
     */
    private static void send(final String eventName, final Double value, final JsonObject adMeta,
                             final JsonObject adProperty, final JsonObject extra) {
        // A null handler is taken as "not started yet", so events sent before
        // EventManager.initialize are dropped rather than queued.
        final EventManager manager = EventManager.getInstance();
        if (!enabled || manager.handler == null) {
            return;
        }
        // The meta, property and extra objects are captured by reference, so changes a caller
        // makes before the worker runs show up in the event.
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                manager.buildAndSendEvent(eventName, value, adMeta, adProperty, extra);
            }
        });
    }
}
