/*
 * Collects app, ad and topic events, works out which experiment case ids go with each, builds one
 * JSON record per event and queues it on an EventUploader. initialize pulls its stores from
 * ServiceLocator and creates the uploader only after every lookup succeeds; isUninitialized checks
 * just the uploader, so the logging entry points that check it return early until then. App events
 * flow logEvent, logEventWithData, logCasesEvent, buildEventJson, createAnEvent and then
 * enqueueEvent, while topic events take logTopicEventFull and logTopicEvent onto the same tail. A
 * background switch stores fake_main_app_close through DeviceUtils instead of queuing it, and
 * restorePendingEvent enqueues that stored record during the next initialize.
 */
package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used as one shared instance reached through Holder; its public fields stay null until initialize
 * reaches them.
 */
public class Autopilot {
    public ConfigProvider stateManager;
    public ConfigStore topicStore;
    public ParamStore paramStore;
    public TopicMetaStore topicMeta;
    public CaseMatcher sampleUsers;
    /**
     * Assigned only after every other lookup in initialize succeeds, and it is the sole field
     * isUninitialized reads.
     */
    public EventUploader uploader;
    public AppEventStore appEvents;
    public AppLifecycle lifecycle;

    public static Autopilot getInstance() {
        return Autopilot.Holder.getInstance();
    }

    /**
     * Each lookup returns early on null and leaves later fields unset; because uploader is
     * assigned last, a partial run keeps the object uninitialized and a later call repeats the
     * lookups.
     */
    public void initialize(final Context context) {
        this.stateManager = ServiceLocator.getInstance().getService(ConfigProvider.class);
        if (stateManager == null) {
            return;
        }
        this.topicStore = ServiceLocator.getInstance().getComponent(ConfigStore.class);
        if (topicStore == null) {
            return;
        }
        this.paramStore = ServiceLocator.getInstance().getComponent(ParamStore.class);
        if (paramStore == null) {
            return;
        }
        this.topicMeta = ServiceLocator.getInstance().getComponent(TopicMetaStore.class);
        if (topicMeta == null) {
            return;
        }
        this.sampleUsers = ServiceLocator.getInstance().getComponent(CaseMatcher.class);
        if (sampleUsers == null) {
            return;
        }
        // ServerUrls is held only as a local and handed to the uploader.
        ServerUrls contextProvider = ServiceLocator.getInstance().getComponent(ServerUrls.class);
        if (contextProvider == null) {
            return;
        }
        this.appEvents = ServiceLocator.getInstance().getComponent(AppEventStore.class);
        if (appEvents == null) {
            return;
        }
        this.lifecycle = ServiceLocator.getInstance().getService(AppLifecycle.class);
        if (lifecycle == null) {
            return;
        }
        this.uploader = new EventUploader(context, sampleUsers, stateManager, contextProvider);
        // A foreground switch logs main_app_close through onAppClose, while a background switch
        // passes its session value to logFakeClose, which divides it by 1000.
        lifecycle.addForegroundListener(new ForegroundListener() {
            @Override
            public void onForeground(long session) {
                Autopilot.this.onAppClose(context);
            }
        });
        lifecycle.addBackgroundListener(new BackgroundListener() {
            @Override
            public void onBackground(long session) {
                Autopilot.this.logFakeClose(context, session);
            }
        });
        // Runs last because it needs uploader; it flushes a close record stored by an earlier
        // background switch.
        restorePendingEvent(context);
    }

    public void activate(final Context context) {
        logActive(context, false);
    }

    /**
     * iAutopilot changes only the log text.
     */
    public void logActive(final Context context, boolean iAutopilot) {
        if (iAutopilot) {
            LogcatLogger.log("Autopilot-Active", "active by Framework");
        } else {
            LogcatLogger.log("Autopilot-Active", "active by EventManager ");
        }
        // A persisted flag makes active go out once. Before a complete initialize, or while the
        // app is blocked, logEvent drops the event, so the flag is left unset and a later call
        // sends it.
        if (!isUninitialized() && !stateManager.getAppInfo().isBlocked()
                && stateManager.getAppInfo().getStatus() != 2 && !DeviceUtils.isActiveToday(context)) {
            logEvent(context, "active", (Double) null);
            DeviceUtils.recordActiveToday(context);
        }
    }

    public final void logAppOpen(Context context) {
        logEvent(context, "main_app_open", (Double)null);
    }

    public final void onAppClose(Context context) {
        logMainAppClose(context);
    }


    /**
     * Enqueues at most one stored fake close record, then tells the uploader the SDK has started.
     */
    public final void restorePendingEvent(Context context) {
        if (this.isUninitialized()) {
            return;
        }
        JsonObject eventJson = DeviceUtils.getCachedFakeMainAppClose(context);
        if (eventJson != null) {
            this.uploader.enqueueEvent(createAnEvent(eventJson));
            // Cleared right after enqueuing so the same stored record is not sent again on the
            // next start.
            DeviceUtils.setCachedFakeMainAppClose(context, null);
        }
        // Called whether or not a stored record was found.
        uploader.onSdkInit();
    }

    public final void logMainAppClose(Context context) {
        double uniqueString = lifecycle.getSessionDuration();
        // A duration of exactly 0.0 becomes null, so the event carries no val field; 12.5 is sent
        // as val 12.5.
        Double duration = (uniqueString != 0.0) ? uniqueString : null;
        this.logEvent(context, "main_app_close", duration);
    }
    public final void logFakeClose(Context context, long uniqueString) {
        if (this.isUninitialized()) {
            return;
        }
        // The session value is divided by 1000, so 4500 becomes 4.5.
        double duration = ((double) uniqueString)
                / 1000.0;
        logEvent(context, "fake_main_app_close", duration);
        // The early flush runs only when the stored flag is set; onAppBackground runs in either
        // case.
        if(DeviceUtils.isFlushOnBackground(context))
        {
            uploader.onEnterBackground();
        }
        uploader.onAppBackground();
    }

    public void startSession(final Context context) {
        if (this.isUninitialized()) {
            return;
        }
        // In debug builds a toast with the first two characters of the device id is posted through
        // AsyncExecutor before main_app_open is logged.
        if (DebugChecker.isDebug(context) && stateManager != null) {
            AsyncExecutor.post(new Runnable() {
                @Override
                public void run() {
                    String deviceId = Autopilot.this.stateManager.getAppInfo()
                            .getDeviceId();
                    Toast.makeText(context, "device_id前两位为: " + deviceId.substring(0, 2) + "...",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        this.logAppOpen(context);
    }

    /**
     * Shared path for named app events; it logs, records the event, and then applies the follow-up
     * steps tied to two special names.
     */
    public void logEvent(Context context, String event, Double value) {
        if (this.isUninitialized()) {
            return;
        }
        if (value == null) {
            LogcatLogger.log("Autopilot-Event", "eventName = '" + event + "'");
        } else {
            LogcatLogger.log("Autopilot-Event", "eventName = '" + event +
                            "', value = '" + value + "'");
        }
        logEventWithData(context, event, value, null);
        if (TextUtils.equals(event, "get_remote_config")) {
            // get_remote_config also sends active through logEventWithData, which skips the
            // once-per-day flag that logActive checks.
            logEventWithData(context, "active", null, null);
        }
        if (TextUtils.equals(event, "main_app_close")) {
            // The session is reset only after the close event was built, so that event still
            // carries the old sid.
            this.lifecycle.resetSession();
            this.uploader.onSessionEnd();
        }
    }

    public final void logEventWithData(Context context, @NonNull String event, Double value,
                                  JsonObject extra) {
        if (this.isUninitialized()) {
            return;
        }
        // stateManager is told of every event before any case filtering can drop it.
        stateManager.onEvent(event);
        if (event.equals("main_app_close"))
            DeviceUtils.setCachedFakeMainAppClose(context, null);

        Map<String, String> cases;
        if (event.equals("fake_main_app_close")) {
            // A fake close is matched against the cases configured for main_app_close.
            cases = this.getAppEventParams("main_app_close");
        } else {
            cases = this.getAppEventParams(event);
        }
        logCasesEvent(context, event, value, cases, extra);
    }

    /**
     * Filters the topic-to-case map into the cases array, adds topic types when needed, then
     * stores or queues the built event.
     */
    public final void logCasesEvent(Context context, @NonNull String event, Double value,
                               @NonNull Map<String, String> cases, JsonObject extra) {
        if (this.isUninitialized()) {
            return;
        }
        JsonObject data = new JsonObject();
        List<String> caseIds = new ArrayList<>();
        List<String> caseTypes = new ArrayList<>();
        boolean isSampleUser;

        if (event.equals("fake_main_app_close")) {
            isSampleUser = this.sampleUsers.isSampleUserForAppEvent("main_app_close");
        } else {
            isSampleUser = this.sampleUsers.isSampleUserForAppEvent(event);
        }

        for (Map.Entry<String, String> field : cases.entrySet()) {
            String eventCaseId = field.getValue();
            // A case id is kept when the user is a sample user or the case is not archived, and
            // repeats are skipped; with {t1:c1, t2:c1} only c1 is added, plus the type of
            // whichever topic came first.
            if ((isSampleUser || !ArchivedTopicChecker.isArchived(eventCaseId)) && !caseIds.contains(eventCaseId)) {
                caseIds.add(eventCaseId);
                Topic topic = topicStore
                        .findByKey(field.getKey());
                if (topic != null) {
                    caseTypes.add(topic.getType().getName());
                } else {
                    AutopilotLogger.warn(context, "process event current case contains archived " +
                            "topic, topicId = " + field.getKey());
                }
            }
        }
        // Non-sample users send nothing when no case survives; sample users still send, just
        // without a cases key.
        if (caseIds.size() == 0 && !isSampleUser) {
            LogcatLogger.log("Autopilot-Event", "NoSampleUser does not upload app_event with empty " +
                            "cases");
            return;
        }
        if (caseIds.size() > 0) {
            data.add("cases", GsonUtils.toJsonArray(caseIds));
        }
        // tp_types is attached only if some type is one_time or rtot_popup, and then the whole
        // list goes; [normal, one_time] is sent with both entries.
        if (caseTypes.size() > 0 && containsAny(caseTypes, Arrays.asList("one_time",
                "rtot_popup"))) {
            data.add("tp_types", GsonUtils.toJsonArray(caseTypes));
        }

        // The close event is stored and sent on the next initialization
        if (event.equals("fake_main_app_close"))
            DeviceUtils.setCachedFakeMainAppClose(context, buildEventJson(context, "main_app_close", value, data, extra, Boolean.valueOf(false)));
        else {
            // buildEventJson returns null when the app is blocked or its status is 2, so nothing
            // is queued then.
            final JsonObject eventJson = buildEventJson(context, event, value, data, extra, false);
            if (eventJson != null)
                uploader.enqueueEvent(createAnEvent(eventJson));
        }
    }

    /**
     * Returns true on the first non-empty entry of original that subs contains; an empty original
     * gives false.
     */
    public static boolean containsAny(List<String> original, List<String> subs) {
        for (String sub : original) {
            if (!TextUtils.isEmpty(sub)) {
                if (subs.contains(sub.intern())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * stage is used as the event name, and ad_network ends up as a top-level field because extra
     * is merged at top level in buildEventJson; this path skips the special names handled in
     * logEvent.
     */
    public void logAdEvent(Context context, String stage, String provider) {
        JsonObject extra = new JsonObject();
        extra.addProperty("ad_network", provider);
        logEventWithData(context, stage, null, extra);
    }

    public void logAdShow(Context context) {
        logEvent(context, "ad_show", (Double)null);
    }

    /**
     * Sends a topic event named test with no value or parameters; test is exempt from the
     * object-id rule for objects topics.
     */
    public void logTestTopicEvent(Context context, String topicId, String objectId) {
        this.logTopicEventFull(context, topicId, "test", null, objectId, null);
    }


    /**
     * Only the log line differs between branches: parameters are printed only when an object id is
     * present.
     */
    public void logTopicEventFull(final Context context, String topicId, String event,
                                  Double eventValue, String object,
                                  Map<String, String> parameters) {
        if (TextUtils.isEmpty(object)) {
            if (eventValue == null) {
                LogcatLogger.log("Autopilot-Event", "topicID = '" + topicId + "', " +
                        "eventName = '" + event + "'");
            } else {
                LogcatLogger.log("Autopilot-Event", "topicID = '" + topicId + "', " +
                        "eventName = '" + event + "', value = '" + eventValue + "'");
            }
        } else {
            if (eventValue == null) {
                LogcatLogger.log("Autopilot-Event", "topicID = '" + topicId +
                        "', objectID = '" + object +
                        "', eventName = '" + event + "', parameters = '" + parameters + "'");
            } else {
                LogcatLogger.log("Autopilot-Event", "topicID = '" + topicId +
                        "', objectID = '" + object +
                        "', eventName = '" + event + "', value = '" + eventValue +
                        "', parameters = '" + parameters + "'");
            }
        }

        logTopicEvent(context, topicId, event, eventValue, object, parameters);
    }

    /**
     * Adds topic id, type, case id, object ids and positional parameters to the event, then queues
     * it like an app event.
     */
    public final void logTopicEvent(Context context, String topicId, String topicEvent,
                               Double eventValue, String objectId,
                               Map<String, String> parameters) {

        if (this.isUninitialized()) {
            return;
        }
        Topic topic = topicStore.findByKey(topicId);
        if (topic == null) {
            AutopilotLogger.error(context, new StringBuilder().append
                    ("logTopicEvent error: topic '").append(topicId).append
                    ("' is not found.").toString());
            return;
        }
        // A Parameter for the topic must already be in paramStore; the error text tells callers to
        // read one of the topic's values first.
        Parameter caseParam = this.paramStore.find(topicId);
        if (caseParam == null) {
            AutopilotLogger.error(context, new StringBuilder().append
                            ("logTopicEvent error : PLEASE CALL (getString/getDouble/getBoolean" +
                            "/getMember/getResource) WITH topic '")
                    .append(topicId).append("'  FIRST!!!").toString());
            return;
        }
        // A non-sample user whose case id is empty or archived sends nothing.
        if (!sampleUsers.isSampleUserForTopicEvent(topicId, topicEvent) &&
                (TextUtils.isEmpty(caseParam.getCaseId()) || ArchivedTopicChecker.isArchived(caseParam.getCaseId()))) {
            LogcatLogger.log("Autopilot-Event", "NoSampleUser does not upload app_event with " +
                    "empty case_id");
            return;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("tp_id", topicId);
        TopicType topicType = topic.getType();
        extra.addProperty("tp_type", topicType.getName());
        TopicParams pm = topic.getParams();
        boolean isObjectTopic = topicType == TopicType.OBJECTS;

        // Debug-only checks; a missing meta returns here, so in debug mode the event is not queued
        // at all.
        if (DebugChecker.isDebug(context)) {//触发条件下报错提示
            TopicEventMeta meta = topicMeta.findByTopicId(topicId);
            if (meta == null) {
                AutopilotLogger.warn(context, "topicEventMeta is null");
                return;
            }
            this.checkTopicEvent(context, topicEvent, meta);
            boolean exist = true;
            String key = "";
            // Finds the first parameter key the topic does not declare; exist turns false, and
            // check reports that key.
            if (pm != null && parameters != null && parameters.size() > 0) {
                for (String k : parameters.keySet()) {
                    if (pm.indexOf(k) == -1) {
                        key = k;
                        exist = false;
                        break;
                    }
                }
            }
            AutopilotLogger.check(context, exist, new StringBuilder()
                    .append("logTopicEvent error: parameter/s '").append(key).append("' " +
                            "is not found in topic '").append(topicId).append("'.")
                    .toString());
            // Objects topics need an object id unless the event is test, and other topics must not
            // get one; both cases only log.
            if (isObjectTopic && TextUtils.isEmpty(objectId) && !"test".equals(topicEvent)) {
                AutopilotLogger.error(context, new StringBuilder()
                        .append("logTopicEvent error: topic event '").append(topicEvent)
                        .append("' in objects topic '").append(topicId).append
                                ("' should be logged by using AutopilotObject").toString());
            }

            if (!isObjectTopic && !TextUtils.isEmpty(objectId)) {
                AutopilotLogger.error(context, new StringBuilder()
                        .append("logTopicEvent error: topic event '").append(topicEvent)
                        .append("' in topic '").append(topicId).append
                                ("' should not be logged by using AutopilotObject").toString());
            }
        }

        // The single object id is sent as a one-element obj_ids array.
        if (isObjectTopic && !TextUtils.isEmpty(objectId)) {
            JsonArray obj_ids = new JsonArray();
            obj_ids.add(objectId);
            extra.add("obj_ids", obj_ids);
        }

        // Parameters are sent by position in the topic's parameter list with its version; with
        // [level, score] and {score: 7, foo: x} vals becomes {"1": "7"}, and unknown keys are
        // dropped.
        if (parameters != null && parameters.size() > 0 && pm != null) {
            JsonObject topicParams = new JsonObject();
            topicParams.addProperty("ver", pm.getVersion());
            JsonObject params = new JsonObject();
            for (Map.Entry<String, String> field : parameters.entrySet()) {
                int index = pm.indexOf(field.getKey());
                if (index != -1) {
                    params.addProperty(String.valueOf(index), field.getValue());
                }
            }
            topicParams.add("vals", params);
            extra.add("params", topicParams);
        }
        String caseId = caseParam.getCaseId();
        if (!TextUtils.isEmpty(caseId)) {
            extra.addProperty("ca_id", caseId);
        }

        // extra is passed as data, so topic fields go under data; isObjectTopic feeds
        // isNeedFixState.
        JsonObject eventJson = buildEventJson(context, topicEvent, eventValue, extra, null,
                isObjectTopic);
        if (eventJson != null) {
            uploader.enqueueEvent(createAnEvent(eventJson));
        }
    }

    /**
     * Reports through AutopilotLogger.check when the event name is not listed in the topic's meta.
     */
    public final void checkTopicEvent(Context context, String event, @NonNull TopicEventMeta meta) {
        boolean exist = meta.getEvents().contains(event);
        AutopilotLogger.check(context, exist, new StringBuilder()
                .append("logTopicEvent error: topic event '").append(event)
                .append("' is not found in topic '").append(meta.getTopicId()).append("'.")
                .toString());
    }

    /**
     * Returns null before initialize, or after wiping stored events when the app is blocked or its
     * status is 2; otherwise it returns the event record.
     */
    public final JsonObject buildEventJson(Context context, @NonNull String event, Double value,
                                      JsonObject data, JsonObject insideNative,
                                      boolean isObjectTopic) {
        if (isUninitialized()) {
            return null;
        }
        UserInfo stateInfo = stateManager.getAppInfo();
        // Every stored event in EventDbHelper is deleted, not just this one.
        if (stateInfo.getStatus() == 2 || stateInfo.isBlocked()) {
            EventDbHelper dbHelper = new EventDbHelper(context);
            dbHelper.deleteAllEvents();
            return null;
        }
        event = event.trim();
        JsonObject jsonObject = new JsonObject();
        // Each other event first tries to send active, gated by the persisted daily flag; that
        // active call comes back here named active, which this check stops from recursing.
        if (!TextUtils.equals(event, "active")) {
            logActive(context, false);
        }
        boolean isNeedFixState = stateInfo.isNeedFixState(isObjectTopic);
        LogcatLogger.log("Autopilot-Event", "isNeedFixState:" + isNeedFixState);

        // Each record gets a fresh random id and the current server time.
        jsonObject.addProperty("id", UUID.randomUUID().toString());
        jsonObject.addProperty("name", event);
        jsonObject.addProperty("ts", DeviceUtils.getCurrentServerTime(context));
        String sessionId = lifecycle.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            jsonObject.addProperty("sid", sessionId);
        }
        if (value != null) {
            jsonObject.addProperty("val", value);
        }
        if (isNeedFixState) {
            jsonObject.addProperty("needToFix", true);
        }
        // data is copied into a new object under the data key, while insideNative keys go at top
        // level and replace any same-named key such as id or name.
        JsonObject dataJson = new JsonObject();
        if (data != null) {
            for (Map.Entry<String, JsonElement> row : data.entrySet()) {
                dataJson.add(row.getKey(), row.getValue());
            }
        }
        jsonObject.add("data", dataJson);
        if (insideNative != null) {
            for (Map.Entry<String, JsonElement> row : insideNative.entrySet()) {
                jsonObject.add(row.getKey(), row.getValue());
            }
        }
        return jsonObject;
    }


    public final boolean isUninitialized() {
        if (uploader == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns topic id to case id for the event's topics; the map is empty when appEvents is null
     * or the event is unknown, and parameters with an empty case id are left out.
     */
    @NonNull
    public final Map<String, String> getAppEventParams(String eventName) {
        Map<String, String> params = new HashMap<>();
        if (appEvents == null) {
            return params;
        }
        AppEvent event = appEvents.findEvent(eventName);
        if (event == null) {
            AutopilotLogger.error(AppContextProvider.getAppContext(), new StringBuilder()
                    .append("logAppEvent error: app event '").append(eventName)
                    .append("' is not found.").toString());
            return params;
        }
        List<String> topicIds = event.getTopicIds();
        for (Parameter param : paramStore.getParameters(topicIds)) {
            if (!TextUtils.isEmpty(param.getCaseId())) {
                params.put(param.getTopicId(), param.getCaseId());
            }
        }
        return params;
    }

    /**
     * Does nothing before initialize, since uploader is still null.
     */
    public void setUploadEnabled(boolean uploadEnabled) {
        if (uploader != null) {
            uploader.sendInitialCompleted(uploadEnabled);
        }
    }

    /**
     * Hands the topic map to the uploader as its case ids; this is a no-op before initialize.
     */
    public void setUploadParams(Map<String, String> topics) {
        if (uploader != null) {
            uploader.replaceCaseIds(topics);
        }
    }

    /**
     * Pairs the record with the app info current at creation time.
     */
    public final Event createAnEvent(JsonObject json) {
        return new Event(json, stateManager.getAppInfo());
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded; JVM class initialization gives every caller the
         * same instance.
         */
        public static final Autopilot INSTANCE = new Autopilot();

        public static Autopilot getInstance() {
            return INSTANCE;
        }
    }
}
