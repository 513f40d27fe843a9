/*
 * Queues Autopilot events in EventDbHelper and sends them to the server in batches of up to 20. It
 * keeps a normal store and an urgent store, chosen by a boolean. The public entry points only post
 * messages to one upload thread; storing, pruning, case-id rewriting and batching all run there in
 * message order. An event goes in unfixed, gets a server-side ts, is pruned by splitEvents and is
 * saved as fixed. It then joins pendingEvents or urgentEvents while its request is queued on
 * TaskDispatcher, and response callbacks delete delivered events and release the batch.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件入库、修复并分批上传
 */
public class EventUploader {

    /**
     * 每批20条
     */
    private static final int EVENT_COUNT_PER_BATCH = 20;

    /**
     * MSG_UPLOAD_60 and MSG_FIX_AND_DELAY_UPLOAD run the same steps. They differ only in being
     * sent at once or 200 ms later.
     */
    private static final int MSG_NEW_EVENT = 1;             // 发送新事件
    private static final int MSG_UPLOAD_60 = 2;             // 上传已修复事件，再修复并上传
    /**
     * Sent only by sendInitialCompleted(false); unlike MSG_UPLOAD_60 it does not first re-send
     * events that are already fixed.
     */
    private static final int MSG_FIX_AND_UPLOAD = 3;        // 修复并上传
    private static final int MSG_FIX_AND_DELAY_UPLOAD = 4; // 延时发送的上传
    private static final int MSG_URGENT_FIX_AND_UPLOAD = 5; // 紧急上传已修复事件，再修复并上传
    /**
     * Sent at once by sendInitialCompleted(true). It runs only the urgent fix-and-upload step,
     * without re-sending fixed urgent events.
     */
    private static final int MSG_URGENT_FIX_AND_DELAY_UPLOAD = 6; // 紧急修复并上传
    private static final int MSG_REPLACE_CASE_ID = 7;       // 替换 case id

    /**
     * Set to the application context in the constructor; that context also backs the DB helper and
     * every request.
     */
    public Context appContext;
    public final ConfigProvider config;
    public final CaseMatcher caseMatcher;
    /**
     * Calls that take a boolean pick the urgent store (true) or the normal store.
     */
    public EventDbHelper eventStore;
    public final ServerUrls urlProvider;

    /**
     * Events handed to postEvents and not yet answered. The DB reads below exclude them so an
     * in-flight batch is not read and sent again. Copy-on-write lists let them be read and changed
     * without locking.
     */
    public List<Event> pendingEvents = new CopyOnWriteArrayList<>();
    /**
     * Urgent events in flight, left out of the urgent re-send read.
     */
    public List<Event> urgentEvents = new CopyOnWriteArrayList<>();

    /**
     * Bound to the AutopilotUploadThread looper; every message and delayed upload goes through it.
     */
    public Handler handler;
    /**
     * Runs the UploadRequests and is sized to the processor count.
     */
    public TaskDispatcher executor;

    public EventUploader(Context appContext, @NonNull CaseMatcher caseMatcher,
                         @NonNull ConfigProvider config, @NonNull ServerUrls urlProvider) {
        this.appContext = appContext.getApplicationContext();
        this.config = config;
        this.urlProvider = urlProvider;
        this.caseMatcher = caseMatcher;
        this.eventStore = new EventDbHelper(this.appContext);
        this.executor = new TaskDispatcher(Runtime.getRuntime().availableProcessors());

        // Every message runs on this one thread, so DB reads, fixes and uploads for queued
        // messages happen strictly in order.
        HandlerThread thread = new HandlerThread("AutopilotUploadThread");
        thread.start();
        this.handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String name = null;
                switch (msg.what) {
                    case MSG_UPLOAD_60:
                    case MSG_FIX_AND_DELAY_UPLOAD:
                        // msg.obj is the reason string passed to scheduleUpload.
                        name = (String) msg.obj;
                        // First re-send events that were fixed earlier but are still in the DB,
                        // then fix and send the rest.
                        uploadBatches(eventStore.getFixedEventsExcluding(pendingEvents, false), name, false);
                        fixAndUploadEvents(name, false);
                        break;
                    case MSG_FIX_AND_UPLOAD:
                        name = (String) msg.obj;
                        fixAndUploadEvents(name, false);
                        break;
                    case MSG_NEW_EVENT:
                        Event event = (Event) msg.obj;
                        JsonObject json = event.json;
                        name = null;
                        // A one-time event asks for a delayed upload, unless the event opts out
                        // through ignoreOneTime.
                        boolean oneTimeEvent = !event.ignoreOneTime && isOneTimeEvent(json);
                        if (oneTimeEvent) {
                            name = "one_time";
                        }

                        // The log line is built only when DebugChecker.isDebug is true.
                        if (DebugChecker.isDebug(appContext)) {
                            String userProperty = "";
                            if (event.appInfo != null) {
                                userProperty = GsonUtils.prettyPrint(event.appInfo.toString());
                            }
                            LogcatLogger.log("Autopilot-Event", "Insert a event into DB: " + GsonUtils.toDisplayString(json) + " \nUser Property: " + userProperty);
                        }
                        // The event is inserted before counting, so the new event counts toward
                        // the 20.
                        eventStore.insertEvent(event);
                        // Reaching 20 stored events replaces the "one_time" reason. That sends the
                        // upload at once instead of after the 200 ms delay.
                        if (eventStore.getEventCount(false) >= EVENT_COUNT_PER_BATCH) {
                            name = "storage_" + EVENT_COUNT_PER_BATCH;
                        }
                        // An event that is neither one-time nor brings the normal store to 20
                        // leaves name null and is only stored; a later round uploads it.
                        if (!TextUtils.isEmpty(name)) {
                            scheduleUpload(name);
                        }

                        String urgentReason = null;
                        // The urgent store has its own 20-event threshold and is flushed through
                        // the urgent message.
                        if (eventStore.getEventCount(true) >= EVENT_COUNT_PER_BATCH) {
                            urgentReason = "storage_" + EVENT_COUNT_PER_BATCH;
                        }
                        if (!TextUtils.isEmpty(urgentReason)) {
                            // This posts a message to the same queue, so the urgent round runs
                            // after the current message finishes.
                            requestUploadUrgent(urgentReason);
                        }
                        break;
                    case MSG_URGENT_FIX_AND_UPLOAD:
                        String reason = (String) msg.obj;
                        // Runs the same two steps as the normal round above, on the urgent store,
                        // leaving out urgentEvents.
                        uploadBatches(eventStore.getFixedEventsExcluding(urgentEvents, true), reason, true);
                        fixAndUploadEvents(reason, true);
                        break;
                    case MSG_URGENT_FIX_AND_DELAY_UPLOAD:
                        name = (String) msg.obj;
                        fixAndUploadEvents(name, true);
                        break;
                    case MSG_REPLACE_CASE_ID:
                        // Unchecked cast; requestCaseReplace is the only sender, so obj is its
                        // map.
                        Map<String, String> map = (Map<String, String>) msg.obj;
                        replaceCaseIds(map);
                        break;
                }

                // Returning false lets Handler.handleMessage run as well, which does nothing for a
                // plain Handler.
                return false;
            }
        });

        // Cleanup runs off the upload thread so it does not hold up queued events.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                eventStore.cleanExpiredUserProperties();
            }
        });
    }

    @NonNull
    public static String getEventName(Event event) {
        return GsonUtils.getStringValue(event.json, "name");
    }

    public void onEnterBackground() {
        // Flushes the urgent store with reason enter_bg.
        requestUploadUrgent("enter_bg");
    }

    public void onAppBackground() {
        // Uses the same enter_bg reason, but for the normal store. As a reason other than
        // one_time, it uploads at once and cancels any pending delayed round.
        scheduleUpload("enter_bg");
    }

    public final void requestUploadUrgent(String reason) {
        // Calls are not coalesced: each one queues its own urgent round, and rounds queued back to
        // back each re-read the store.
        handler.sendMessage(handler.obtainMessage(MSG_URGENT_FIX_AND_UPLOAD, reason));
    }

    public void onSessionEnd() {
        // Uploads the normal store at once with reason session_end.
        scheduleUpload("session_end");
    }

    /**
     * True when tp_type is "one_time" with a non-empty, non-archived ca_id. It is also true when
     * some tp_types[i] is "one_time" and cases[i] at the same index is a non-empty, non-archived
     * id.
     */
    public final boolean isOneTimeEvent(@NonNull JsonObject json) {

        JsonObject dataObj = GsonUtils.getJsonObject(json, "data");
        String tpType = GsonUtils.getStringValue(dataObj, "tp_type");
        String caseId = GsonUtils.getStringValue(dataObj, "ca_id");
        JsonArray casesArr = GsonUtils.getJsonArray(dataObj, "cases");
        JsonArray tpTypes = GsonUtils.getJsonArray(dataObj, "tp_types");

        if ("one_time".equals(tpType) && !TextUtils.isEmpty(caseId)) {
            if (!ArchivedTopicChecker.isArchived(caseId)) {
                return true;
            }
        }

        if (tpTypes != null && casesArr != null) {
            // Indexes are paired: tp_types ["t", "one_time"] with cases ["c0", "c1"] checks only
            // c1.
            for (int i = 0; i < tpTypes.size(); i++) {
                if ("one_time".equals(GsonUtils.getStringAt(tpTypes, i))) {
                    caseId = GsonUtils.getStringAt(casesArr, i);
                    if (!TextUtils.isEmpty(caseId) && !ArchivedTopicChecker.isArchived(caseId)) {
                        return true;
                    }
                }
            }
        }

        // No one-time pair was found, which includes data having neither form.
        return false;
    }

    public void enqueueEvent(Event event) {
        // Callable from any thread; the event is stored later, on the upload thread, in posting
        // order.
        handler.sendMessage(handler.obtainMessage(MSG_NEW_EVENT, event));
    }

    public void onSdkInit() {
        scheduleUpload("sdk_init");
    }

    public final void scheduleUpload(String reason) {
        // Cancels any pending delayed upload. Repeated "one_time" calls restart the 200 ms wait,
        // so a burst becomes one upload. Any other reason replaces it with an immediate upload.
        // The reason must not be null.
        handler.removeMessages(MSG_FIX_AND_DELAY_UPLOAD);
        if (!reason.equals("one_time")) {
            handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_60, reason));

        } else {
            // E.g. one_time calls at 0, 100 and 250 ms leave a single round, at 450 ms.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_FIX_AND_DELAY_UPLOAD, reason),
                    200L);
        }
    }

    @WorkerThread
    public final void fixAndUploadEvents(String reason, boolean urgent) {
        // When the config reports this store blocked, nothing is fixed or sent and the events wait
        // unchanged.
        if (config.getAppInfo().isBlocked(urgent)) {
            return;
        }

        // Reads the chosen store's events that are not yet fixed, leaving out those in
        // pendingEvents.
        List<Event> events = eventStore.getUnfixedEventsExcluding(pendingEvents, urgent);
        if (events.size() == 0) return;

        AutopilotLogger.log("start fixNeedFixEventsAndUpload");

        // fix time_stamp to server side value by subtracting time stamp offset
        for (Event event : events) {
            // Converts the local time to server time, e.g. timestamp 1,000,500 with an offset of
            // 500 gives ts 1,000,000.
            long fixedTimestamp = event.timestamp - DeviceUtils.getServerTimeOffset(appContext);
            // addProperty replaces any ts set earlier.
            event.json.addProperty("ts", fixedTimestamp);
        }

        List<Event> fixedEvents = new ArrayList<>();
        List<Event> invalidEvents = new ArrayList<>();

        splitEvents(events, fixedEvents, invalidEvents);

        AutopilotLogger.logInfo("fix finished dispatchUpload");

        // Invalid events are dropped and kept ones saved as fixed before sending. If the upload
        // fails, the next round finds them through getFixedEventsExcluding instead of fixing them
        // again.
        eventStore.deleteEvents(invalidEvents, urgent);
        eventStore.updateFixedEvents(fixedEvents, urgent);

        // Only kept events are sent; the invalid ones are already gone from the DB.
        uploadBatches(fixedEvents, reason, urgent);
    }

    /**
     * Sorts each event into kept or invalid. Keeping needs a matching id pair or name, or a
     * non-empty, non-archived case id.
     */
    public final void splitEvents(List<Event> events, List<Event> fixedEvents, List<Event> invalidEvents) {
        for (Event event : events) {
            // Starts false, so an event that matches no rule below is invalid.
            boolean needKeep = false;

            JsonObject root = event.json;
            // getAsJsonObject returns null when data is absent; a data value that is not an object
            // throws.
            JsonObject dataObj = root.getAsJsonObject("data");
            // Events without "data" go into neither list, so they are neither deleted nor marked
            // fixed.
            if (dataObj == null) continue;

            // Keys are tried in this order: topic_id, then tp_id, then neither. An event with both
            // keys uses only topic_id.
            if (dataObj.has("topic_id")) {
                String topicID = GsonUtils.getStringValue(dataObj, "topic_id");
                String topicContentID = getEventName(event);
                // matches pairs the topic id with the event's top-level name.
                if (caseMatcher.matches(topicID, topicContentID)) {
                    // event id match
                    needKeep = true;

                } else {
                    // Under topic_id the fallback key is case_id; under tp_id below it is ca_id.
                    String caseID = GsonUtils.getStringValue(dataObj, "case_id");
                    if (!TextUtils.isEmpty(caseID) && !ArchivedTopicChecker.isArchived(caseID)) {
                        needKeep = true;
                    }
                }

            } else if (dataObj.has("tp_id")) {
                String tpID = GsonUtils.getStringValue(dataObj, "tp_id");
                String contentID = getEventName(event);
                if (caseMatcher.matches(tpID, contentID)) {
                    // event id match
                    needKeep = true;

                } else {
                    String caId = GsonUtils.getStringValue(dataObj, "ca_id");
                    if (!TextUtils.isEmpty(caId) && !ArchivedTopicChecker.isArchived(caId)) {
                        needKeep = true;
                    }
                }

            } else {
                String contentID = getEventName(event);
                // An event without either id key is kept when caseMatcher knows its name.
                if (caseMatcher.matchesName(contentID)) {
                    // event id match
                    needKeep = true;

                } else if (dataObj.has("cases")) {
                    // Archived or empty ids are removed from the event's own JSON, so the pruned
                    // array is what gets saved and uploaded.
                    JsonArray cases = dataObj.getAsJsonArray("cases");
                    Iterator<JsonElement> iterator = cases.iterator();
                    while (iterator.hasNext()) {
                        JsonElement ele = iterator.next();
                        // Each element is read as a string; a non-string element throws here.
                        String caseID = ele.getAsString();
                        if (TextUtils.isEmpty(caseID) || ArchivedTopicChecker.isArchived(caseID)) {
                            // Removal goes through the array's iterator, which edits the JSON in
                            // place.
                            iterator.remove();
                        }
                    }

                    // E.g. cases ["c1", ""] becomes ["c1"] and is kept; if every id is removed,
                    // the event is invalid.
                    if (cases.size() > 0) {
                        needKeep = true;
                    }
                }
            }

            if (needKeep) {
                fixedEvents.add(event);

            } else {
                invalidEvents.add(event);
            }
        }
    }

    /**
     * 按映射表替换事件中的 case id
     *
     * @param replacementMap 旧 case id 到新 case id 的映射
     */
    public final void replaceCaseIds(Map<String, String> replacementMap) {
        // Only non-urgent events are rewritten.
        List<Event> eventList = eventStore.getEvents(false);
        for (Event event : eventList) {
            // Rewrites each event's JSON in place.
            replaceCaseIdsIn(event.json, replacementMap);
        }

        // Every event read is written back, changed or not.
        eventStore.updateEventDatas(eventList);
    }

    /**
     * Only the first key present is rewritten, checked in the order cases, case_id, ca_id. Ids
     * missing from the map, or mapped to an empty string, stay as they are.
     */
    public final void replaceCaseIdsIn(JsonObject root, Map<String, String> replacementMap) {
        JsonObject dataObj = root.getAsJsonObject("data");
        if (dataObj == null) return;

        if (dataObj.has("cases")) {
            JsonArray cases = dataObj.getAsJsonArray("cases");
            // E.g. map {L1: S1} turns cases ["L1", "L2"] into ["S1", "L2"].
            for (int i = 0; i < cases.size(); i++) {
                JsonElement element = cases.get(i);
                String localCaseID = element.getAsString();
                String serverCaseID = replacementMap.get(localCaseID);
                if (!TextUtils.isEmpty(serverCaseID)) {
                    // Replacement is by position, so the array keeps its order and length.
                    cases.set(i, new JsonPrimitive(serverCaseID));
                }
            }

        } else if (dataObj.has("case_id")) {
            JsonElement element = dataObj.get("case_id");
            String localCaseID = element.getAsString();
            String serverCaseID = replacementMap.get(localCaseID);
            if (!TextUtils.isEmpty(serverCaseID)) {
                dataObj.addProperty("case_id", serverCaseID);
            }

        } else if (dataObj.has("ca_id")) {
            JsonElement element = dataObj.get("ca_id");
            String localCaseID = element.getAsString();
            String serverCaseID = replacementMap.get(localCaseID);
            if (!TextUtils.isEmpty(serverCaseID)) {
                dataObj.addProperty("ca_id", serverCaseID);
            }
        }
    }

    /**
     * 分批组装 event
     */
    @WorkerThread
    public final void uploadBatches(List<Event> events, String reason, boolean isUrgent) {
        // Nothing to send: no URL is chosen and nothing is marked in flight.
        if (events.size() == 0) return;

        UserInfo appInfo = config.getAppInfo();
        int uploadMode = appInfo.getUploadMode();
        // Uploads only in mode 1 and when not disabled. The events then stay in the DB.
        if (uploadMode != 1 || appInfo.isUploadDisabled()) {
            return;
        }

        String url;
        if (isUrgent) {
            url = urlProvider.getUrgentUploadUrl();
        } else {
            url = urlProvider.getUploadUrl();
        }

        AutopilotLogger.logInfo("Upload event url:" + url);
        // With no URL, the events stay in the DB and out of the in-flight lists, so the next round
        // finds them again.
        if (TextUtils.isEmpty(url)) {
            AutopilotLogger.log("getRemoteUploadUrl is Empty:" + url);
            return;
        }

        List<Event> events2Upload = new ArrayList<>();
        // The appInfo of the batch being built; null means it is not yet decided.
        UserInfo currAppInfo = null;
        // Consecutive events share a batch while their appInfo is equal or null. A batch is sent
        // when it reaches 20 or when a different appInfo appears, e.g. 45 events with one appInfo
        // go out as 20, 20 and 5.
        for (Event event : events) {
            // An event with a null appInfo never splits a batch; it joins the current one.
            if (null != currAppInfo
                    && null != event.appInfo
                    && !currAppInfo.equals(event.appInfo)) {

                // The event that differs is not in the flushed batch; it starts the next batch
                // with its own appInfo.
                postEvents(url, currAppInfo, events2Upload, reason, isUrgent);
                events2Upload = new ArrayList<>();
                events2Upload.add(event);
                currAppInfo = event.appInfo;
                continue;
            }

            if (null == currAppInfo) {
                // Leading events with null appInfo take the appInfo of the first later event that
                // has one.
                currAppInfo = event.appInfo;
            }

            events2Upload.add(event);

            // 每批 20 个
            if (events2Upload.size() >= EVENT_COUNT_PER_BATCH) {
                postEvents(url, currAppInfo, events2Upload, reason, isUrgent);
                events2Upload = new ArrayList<>();
                // After a full batch the next event starts a batch with its own appInfo.
                currAppInfo = null;
            }
        }

        // Sends the remainder, e.g. the last 5 of 45.
        if (events2Upload.size() > 0) {
            postEvents(url, currAppInfo, events2Upload, reason, isUrgent);
        }
    }

    /**
     * 上传 events
     */
    @WorkerThread
    public final void postEvents(String url, UserInfo appInfo,
                            List<Event> events, String reason, boolean urgent) {
        JsonArray eventArr = new JsonArray();

        // A batch where every event has a null appInfo is sent with the current config's appInfo.
        if (appInfo == null) {
            appInfo = config.getAppInfo();
        }

        // buildRequestBody gets both the config's current appInfo and the batch's, plus the
        // batch's extras and the urgent flag.
        JsonObject root = GsonUtils.buildRequestBody(appContext, caseMatcher, config.getAppInfo(),
                appInfo, appInfo.getSettings().getExtras(), urgent);

        for (Event event : events) {
            try {
                // This is the event's own JsonObject, so the cid is also written into the Event
                // held in memory.
                JsonObject entity = event.json;
                // Adds the local event id to each uploaded event.
                entity.addProperty("cid", event.id);
                eventArr.add(entity);
            } catch (Throwable throwable) {
            }
        }

        JsonObject reqAtt = new JsonObject();
        reqAtt.addProperty("request_reason", reason);//reason
        // Counts the events in the batch list, e.g. 20 for a full batch.
        reqAtt.addProperty("request_event_count", events.size());//event count

        // req_meta and events sit beside whatever buildRequestBody put in root.
        root.add("req_meta", reqAtt);
        root.add("events", eventArr);

        JSONObject bodyJson = null;
        try {
            // UploadRequest takes an org.json body, so the Gson tree is converted through its
            // string form; if that fails, bodyJson stays null.
            bodyJson = new JSONObject(root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Marked in flight before the request is queued, so a later read cannot pick these events
        // up while the request is pending.
        addEvents(events, urgent);

        // The pretty-printed body is built only when AutopilotLogger.debug is set.
        if (AutopilotLogger.debug) {
            AutopilotLogger.log("EventMgr.upload Json:"
                    + GsonUtils.prettyPrint(root.toString()));
        }

        if (bodyJson != null) {
            String jsonString = bodyJson.toString();
            String pretty = GsonUtils.prettyPrint(jsonString);
            LogcatLogger.log("Autopilot-Submit", "request - " + pretty);
        }

        // Sent as a POST to the URL chosen for the store.
        UploadRequest request = new UploadRequest(appContext, url, HttpRequest.Method.POST,
                bodyJson);

        // A final copy of the body, so the callback can log it.
        final JSONObject loggedBody = bodyJson;
        request.setResultListener(new UploadRequest.ResultListener() {
            @Override
            public void onSuccess(JsonObject responseBody) {
                AutopilotLogger.logInfo("EventMgr.uploadEvents onConnectionSuccess!");
                if (AutopilotLogger.debug) {
                    AutopilotLogger.log("uploadEvents bodyJson:" + GsonUtils.toDisplayString(responseBody));
                }

                String code = null;
                // A response without meta or meta.code leaves code null and counts as failed.
                if (responseBody.has("meta") && responseBody.getAsJsonObject("meta").has("code")) {
                    // getAsString turns a numeric code into text, so 200 and "200" both match
                    // below.
                    code = responseBody.getAsJsonObject("meta").get("code").getAsString();
                }

                // Only meta.code "200" deletes the batch. Any other code leaves it in the DB for a
                // later round.
                if (!TextUtils.isEmpty(code) && TextUtils.equals("200", code)) {
                    //延迟删除数据库内容
                    eventStore.deleteEvents(events, urgent);

                    LogcatLogger.log("Autopilot-Submit-Response", "Success");

                } else {
                    LogcatLogger.log("Autopilot-Submit-Response", "Failed : responseBody = " + responseBody);
                }
                if (loggedBody != null) {
                    LogcatLogger.log("Autopilot-Submit-Response", GsonUtils.prettyPrint(loggedBody.toString()));
                }
                // The batch leaves the in-flight list on every response, which makes unsent events
                // readable again.
                removeEvents(urgent, events);
            }

            @Override
            public void onError(ApiError error) {
                // Codes 201 to 299 count as delivered and are deleted. Other failures keep the
                // events for retry.
                if (error.getCode() > 200 && error.getCode() < 300) {
                    eventStore.deleteEvents(events, urgent);
                }
                // Runs after any delete, so the batch is released only once the DB has dropped the
                // delivered rows; releasing first could let a queued round re-read and send them
                // again.
                removeEvents(urgent, events);

                AutopilotLogger.log("EventMgr.onConnectionFailed:" + error);
                LogcatLogger.log("Autopilot-Submit-Reponse", "Failed " + error);

                if (loggedBody != null) {
                    LogcatLogger.log("Autopilot-Submit-Response", GsonUtils.prettyPrint(loggedBody.toString()));
                }
            }
        });

        // Queued on TaskDispatcher; the listener above handles the outcome.
        executor.addTask(request);
    }

    public final void addEvents(List<Event> events, boolean urgent) {
        // The boolean picks the list that matches the store the batch came from.
        if (urgent) {
            urgentEvents.addAll(events);

        } else {
            pendingEvents.addAll(events);
        }
    }

    public final void removeEvents(boolean urgent, List<Event> events) {
        if (urgent) {
            // removeAll compares with Event.equals, which Event leaves as object identity. It must
            // therefore get the very objects that were given to addEvents.
            urgentEvents.removeAll(events);

        } else {
            pendingEvents.removeAll(events);
        }
    }

    public void requestCaseReplace(Map<String, String> replacementMap) {
        // Runs in queue order, so events whose MSG_NEW_EVENT was posted earlier are already in the
        // DB and get rewritten.
        handler.sendMessage(handler.obtainMessage(MSG_REPLACE_CASE_ID, replacementMap));
    }

    public void sendInitialCompleted(boolean isUrgent) {
        // Uses reason initial_completed. Urgent goes to message 6 and normal to message 3, both
        // sent at once.
        handler.sendMessage(handler.obtainMessage(isUrgent ? MSG_URGENT_FIX_AND_DELAY_UPLOAD : MSG_FIX_AND_UPLOAD, "initial_completed"));
    }
}
