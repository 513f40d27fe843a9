/*
 * Records analytics events in a local database and uploads them to a server in batches, with
 * storage and scheduling run on one worker thread. buildAndSendEvent turns a name, value and
 * metadata into a JSON event and sends it as message 1. The worker stores the event and, after
 * certain events or once 600 are stored, schedules message 2 after 200 ms. Message 2 uploads every
 * stored event. When offline it waits for a connectivity broadcast and retries through message 3.
 * Logging is skipped until initialize has created the worker.
 */
package com.lannotix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tormerio.app.framework.HSApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import net.vallara.trident.connection.AcbServerAPIConnection;
import net.vallara.trident.connection.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

  /**
   * Store of events awaiting upload; initialize closes it and replaces it.
   */
  public EventDatabase dbHelper = null;
  /**
   * Worker handler on the APTridentThread; logEvent and logRetention drop events while it is still
   * null.
   */
  public Handler handler;
  public Context context;
  /**
   * Non-null only while a connectivity receiver is registered, so a second receiver is not
   * registered during the same outage.
   */
  public BroadcastReceiver networkReceiver = null;
  /**
   * Counts batches the server accepted with meta code 200; it is only read for a log line.
   */
  public int uploadCount = 0;

  public EventManager() {

  }

  public static EventManager getInstance() {
    return InstanceHolder.getInstance();
  }

  @MainThread
  public final void onStop(Context context) {
    sessionEnd(context);
  }

  @MainThread
  public final void onStart(Context context) {
    UserPrefs.setSessionStartTime(context, System.currentTimeMillis());
    sessionStart(context);
  }


  /**
   * Any earlier database is closed first, so calling this again reopens it. The worker must exist
   * before message 4 is sent. The session listeners are added on the first call only, so a
   * session is still logged once after a second call.
   */
  public void initialize() {
    context = HSApplication.getContext();
    // This is captured before dbHelper is replaced, because a null dbHelper is what marks the
    // first call.
    final boolean firstCall = dbHelper == null;
    if(dbHelper != null) {
      dbHelper.close();
    }
    dbHelper = new EventDatabase(context);
    initWorker();

    // Region lookup runs on the worker thread; the region is later read into each upload's
    // audience block and the GDPR session logs.
    handler.sendEmptyMessage(4);

    if(firstCall) {
      SessionManager.getInstance().addSessionStartListener(new SessionManager.SessionStartListener() {
        @Override
        public void onSessionStart() {
          onStart(context);
        }
      });

      SessionManager.getInstance().addSessionEndListener(new SessionManager.SessionEndListener() {
        @Override
        public void onSessionEnd() {
          onStop(context);
        }
      });
    }
  }


  /**
   * The single instance is created when this holder class is first loaded, which happens on the
   * first getInstance call.
   */
  public static class InstanceHolder {
    public static final EventManager instance = new EventManager();

    public static EventManager getInstance() {
      return instance;
    }
  }


  public final void initWorker() {
    // Each call starts a new worker thread and points handler at it; event storage and upload
    // scheduling run on its looper.
    HandlerThread handlerThread = new HandlerThread("APTridentThread");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // 1: store event, 2: upload stored events, 3: upload unless one is pending, 4: init region
        switch (msg.what) {
          case 1:
            JsonObject jsonObject = (JsonObject)msg.obj;
            String eventName = ((JsonObject)jsonObject.get("event")).get("name").getAsString();
            try {
              // When a new session starts with events left over, an upload is scheduled; it runs
              // after this insert on the same thread, so session_start goes out with them.
              if(eventName.equals("session_start")) {
                if(dbHelper.getPendingEvents().size() > 0) {
                  // Removing before sending collapses several triggers within 200 ms into one
                  // upload, which carries the last reason given.
                  handler.removeMessages(2);
                  handler.sendMessageDelayed(handler.obtainMessage(2, eventName),200);
                }
              }
              dbHelper.insertEvent(jsonObject);
              // Once 600 or more events are stored an upload is forced with reason storage_600;
              // for example the 600th insert schedules it.
              if(dbHelper.getEventCount() >= 600) {
                handler.removeMessages(2);
                handler.sendMessageDelayed(handler.obtainMessage(2, "storage_600"),200);
              }
              TridentDebugLog.log("Trident insert to db jsonObj "+jsonObject.toString());
            } catch (Exception e) {
              TridentDebugLog.logError("Trident insert to db" + e.getMessage());
            }

            // These events trigger an upload soon after they are stored instead of waiting for
            // another trigger.
            if(eventName.equals("retention_info") || eventName.equals("session_end")
                    || eventName.equals("ad_click") || eventName.equals("set_gdpr")) {
              handler.removeMessages(2);
              handler.sendMessageDelayed(handler.obtainMessage(2, eventName),200);
            }
            break;

          case 2:
            // With no consent answer saved the message is dropped, not queued; events stay stored
            // until a later trigger arrives after consent is set.
            if(UserPrefs.getGdprStatus(context) == null)
              return false;

            if(ConnectionUtils.isNetworkAvailable(context)) {
              String uploadReason = (String) msg.obj;
              uploadAllEvents(uploadReason);
            } else {
              // Offline: one receiver is registered for connectivity changes, and the reason is
              // kept so the retry reports why it started.
              if(networkReceiver == null) {
                final String pendingReason = (String)msg.obj;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                networkReceiver = new BroadcastReceiver() {
                  @Override
                  public void onReceive(Context context, Intent intent) {
                    TridentDebugLog.log("broadcastReceiver--------->:"+intent.getAction());

                    String action = intent.getAction();
                    switch (action) {
                      case ConnectivityManager.CONNECTIVITY_ACTION:
                        if(ConnectionUtils.isNetworkAvailable(context)) {
                          TridentDebugLog.log("unregisterReceiver--------->");
                          try {
                            // Unregistering may throw if the receiver is already gone; the error
                            // is printed and the retry is still sent.
                            context.unregisterReceiver(networkReceiver);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                          networkReceiver = null;
                          // Message 3 rather than 2 is sent, so no retry is added when an upload
                          // is already scheduled.
                          handler.sendMessage(handler.obtainMessage(3, pendingReason));
                        }
                        break;

                      default:
                        break;

                    }
                  }
                };
                TridentDebugLog.log("registerReceiver--------->");
                context.registerReceiver(networkReceiver, filter);
              }
            }
            break;

          case 4:
            RegionProvider.getInstance().init(context);
            break;

          case 3:
            if(!handler.hasMessages(2)) {
              handler.sendMessage(handler.obtainMessage(2, msg.obj));
            }
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  public final void uploadAllEvents(String reason) {
    // All stored events are read at once and split into batches of MAX_BATCH_SIZE; for example 130
    // events give requests of 60, 60 and 10, each with its own request body and count id.
    List<StoredEvent> storedEventList = dbHelper.queryEvents(0, "");
    if (storedEventList.size() == 0)
      return;

    List<StoredEvent> batch = new ArrayList<>();

    Iterator<StoredEvent> iterator = storedEventList.iterator();
    while(iterator.hasNext()) {
      StoredEvent item = iterator.next();
      batch.add(item);
      if (batch.size() >= MAX_BATCH_SIZE) {
        uploadBatch(batch, "", reason);
        batch = new ArrayList<>();
      }
    }

    if (batch.size() > 0) {
      uploadBatch(batch, "", reason);
    }
  }

  public void sessionEnd(Context context) {
    // The event value is the saved session duration divided by 1000.
    logEvent(context, "session_end", Double.valueOf(UserPrefs.getSessionDuration(context) / 1000L));
    // The consent answer and region are only logged, and only in GDPR regions once an answer
    // exists; the event above is logged either way.
    if(ConnectionUtils.isGdprRegion(context)) {
      if(UserPrefs.getGdprStatus(context) != null) {
        TridentDebugLog.log("Autopilot-GDPR", "result - " + UserPrefs.getGdprStatus(context));
        TridentDebugLog.log("Autopilot-GDPR", "country - " + RegionProvider.getInstance().getRegion());
      }
    }
  }

  public void sessionStart(Context context) {
    logEvent(context, "session_start", null);
    if(ConnectionUtils.isGdprRegion(context)) {
      if(UserPrefs.getGdprStatus(context) != null) {
        TridentDebugLog.log("Autopilot-GDPR", "result - " + UserPrefs.getGdprStatus(context));
        TridentDebugLog.log("Autopilot-GDPR", "country - " + RegionProvider.getInstance().getRegion());
      }
    }
  }

  public void logEvent(final Context context, final String eventName, final Double eventValue) {
    // This returns early while the worker handler that buildAndSendEvent sends to does not exist
    // yet, in any region.
    if(handler == null)
      return;
    // The event is built on WorkerHandler's handler, then buildAndSendEvent passes it to the
    // worker as message 1.
    WorkerHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        buildAndSendEvent(eventName, eventValue, null, null, null);
      }
    });
  }

  public void logRetention(final Context context, final double seconds) {
    if(handler == null)
      return;
    WorkerHandler.getHandler().post(new Runnable() {
      @Override
      public void run() {
        JsonObject retention = new JsonObject();
        // The seconds are sent twice: as the double event value and truncated in event_meta; for
        // example 12.9 gives value 12.9 and retention_info 12.
        retention.addProperty("retention_info", (int)seconds);
        buildAndSendEvent("retention_info", seconds, null, retention,null);
      }
    });
  }

  /**
   * Empty input and listed placeholders are sent as "". Matching ignores case and takes whole
   * words only, e.g. "Unknown" becomes "" while "NE" stays.
   */
  public final String normalizeValue(String value) {
    final String placeholders = "null,others,unknown,none,";
    if (TextUtils.isEmpty(value)) {
      value = "";
    } else if (("," + placeholders).contains("," + value.toLowerCase() + ",")) {
      value = "";
    }
    return value;
  }

  public void buildAndSendEvent(String eventName, Double eventValue, @Nullable JsonObject adExtraParam, @Nullable JsonObject adProperty, @Nullable JsonObject extraParams) {
    JsonObject json = new JsonObject();
    // Each call gives the event a fresh random UUID, and a stored row keeps that id across retried
    // uploads.
    json.addProperty("id", UUID.randomUUID().toString());
    if (eventValue != null) {
      json.addProperty("value", eventValue);
    }
    json.addProperty("event_timestamp", System.currentTimeMillis());
    Date now = new Date();
    // event_time uses the device's default time zone, and the locale only fixes the formatting
    // symbols; event_timestamp holds epoch milliseconds.
    String timestampString = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)).format(now);
    json.addProperty("event_time", timestampString);


    String sessionId = SessionManager.getInstance().getSessionId();
    if (!TextUtils.isEmpty(sessionId)) {
      // The session is cleared only after its id is attached, so session_end still carries the id
      // and later events carry none until a new session id exists.
      json.addProperty("session_id", sessionId);
      //如果结束关闭
      if (TextUtils.equals(eventName, "session_end")) {
        SessionManager.getInstance().clearSession();
      }
    }

    json.addProperty("name", eventName);
    if(extraParams != null && extraParams.size() > 0) {
      for (Map.Entry<String, JsonElement> entry : extraParams.entrySet()) {
        // Extra values are flattened with getAsString, so each must be a JSON primitive; an object
        // value throws here.
        json.addProperty(entry.getKey().toString(), entry.getValue().getAsString());
      }
    }

    if(adExtraParam != null && adExtraParam.size() > 0) {
      json.add("ad_meta", adExtraParam);
    }

    // When a segment id is added, the caller's adProperty object is changed in place.
    if(adProperty == null) {
      adProperty = new JsonObject();
    }
    String segmentId = UserPrefs.getAdSegmentId(context);
    if (!TextUtils.isEmpty(segmentId)) {
      adProperty.addProperty("ad_segment_id", segmentId);
    }
    // event_meta is left out when there is neither caller data nor a segment id.
    if(adProperty.size() > 0) {
      json.add("event_meta",adProperty);
    }


    JsonObject finalObj = new JsonObject();
    // The event is nested under the event key, which the message 1 handler reads to find the name.
    finalObj.add("event", json);
    TridentDebugLog.log("log event json: " + finalObj.toString());
    // handler must be non-null here; logEvent and logRetention check it before posting.
    handler.sendMessage(handler.obtainMessage(1, finalObj));
  }


  public final void uploadBatch(List<StoredEvent> events, String remoteUrl, String reason) {
    JsonObject requestBody = null;
    try {
      // If the common body cannot be built, the batch is abandoned for now and its events stay
      // stored.
      requestBody = buildRequestBody();
    } catch (Exception e) {
      TridentDebugLog.log("EventMgr.err:" + e.getMessage());
      return;
    }
    // 构造Request
    String remoteUploadUrl = getUploadUrl(remoteUrl);
    if (TextUtils.isEmpty(remoteUploadUrl)) {
      TridentDebugLog.log("getRemoteUploadUrl is Empty:" + remoteUploadUrl);
      return;
    }

    JsonArray eventJsonArray = new JsonArray();
    for (StoredEvent event : events) {
      // A stored row whose JSON does not parse is left out of the request but stays in events, so
      // a successful reply deletes it with the rest.
      try {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(event.json).getAsJsonObject();
        jsonObject.addProperty("count_id", event.countId);
        eventJsonArray.add(jsonObject);
      }catch (JsonSyntaxException ignored) {}
    }
    requestBody.add("events", eventJsonArray);
    requestBody.addProperty("request_reason",reason);
    // request_event_count counts only the parsed events, so it can be smaller than the batch.
    requestBody.addProperty("request_event_count",eventJsonArray.size());
    // The count id is read before incrementUploadCount is called, and the counter advances even if
    // the request later fails.
    requestBody.addProperty("request_count_id", UserPrefs.getUploadCountId(context));
    UserPrefs.incrementUploadCount(context);

    JSONObject submitJson = null;
    try {
      submitJson = new JSONObject(requestBody.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    TridentDebugLog.log("Trident-Upload","Upload Json:" + JsonUtils.prettyPrint(requestBody.toString()));
    AcbServerAPIConnection connection = new AcbServerAPIConnection(remoteUploadUrl, HttpRequest.Method.POST, submitJson);
    // The key pair given to the connection depends on whether the device counts as being in a GDPR
    // region.
    if(ConnectionUtils.isGdprRegion(context)) {
      connection.setKeyPair("x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!",
              "1");
    } else {
      connection.setKeyPair(",0F+K4(62qn}W;f9P,q(:BO|{DLSUjf[",
              "K9158960");
    }

    connection.setResultListener(new TridentHttpTask.ResultListener() {
      @Override
      public void onSuccess(TridentHttpTask task) {
        int code = task.getResponseCode();
        JsonObject metaObject;
        TridentDebugLog.log("connect success");
        try {
          if (task.isSuccess()) {
            JsonParser parser = new JsonParser();
            JsonElement json = parser.parse(task.getBodyText());
            JsonObject bodyJson = json.getAsJsonObject();
            metaObject = bodyJson.getAsJsonObject("meta");
            // A reply without meta or without a meta code deletes nothing and never reaches
            // onUploadFailed, so those events are sent again with the next upload.
            if(metaObject != null && metaObject.has("code")) {

              // Only meta code 200 removes the batch; any other meta code is passed on together
              // with the HTTP status code.
              if(metaObject.get("code").getAsInt() ==200) {
                TridentDebugLog.log("ApTrident-Submit return bodyJson:" + JsonUtils.prettyPrint(bodyJson));
                TridentDebugLog.log("ApTrident-METACODE return bodyJson:", "metacode 200: "+uploadCount);
                uploadCount++;

                dbHelper.deleteEvents(events);
                for (StoredEvent event : events) {
                  TridentDebugLog.log("ApTrident-Submit", "success - "+ event.json);
                }
              } else {
                onUploadFailed(new HttpResult(code,metaObject.toString()), events, reason);
              }
            }
          } else {
            onUploadFailed(new HttpResult(code, task.getResponseMessage()), events, reason);
          }
        } catch (Exception e) {
          // Parse errors, such as a body that is not a JSON object, are treated as failures with
          // the HTTP status code.
          onUploadFailed(new HttpResult(code, e.getMessage()), events, reason);
        }

      }

      @Override
      public void onFailure(TridentHttpTask task, HttpResult result) {
        onUploadFailed(result, events, reason);
      }
    });

    connection.start();
  }

  public final void onUploadFailed(HttpResult result, List<StoredEvent> events, String reason) {

    // Events are deleted on failure only when the status is 201 to 299. For example, meta code 500
    // with HTTP 201 deletes the batch, while with HTTP 200 it is kept for a retry.
    if(result.getCode() > 200 && result.getCode() < 300) {
      dbHelper.deleteEvents(events);
    }

    TridentDebugLog.log("ApTrident-Submit", "failed - "+result);
  }

  /**
   * Builds the common request body with device, consent and audience information.
   */
  public final JsonObject buildRequestBody() {
    String deviceId = UserPrefs.getDeviceId(context);

    JsonObject body = new JsonObject();
    Boolean gdprStatus = UserPrefs.getGdprStatus(context);


    body.addProperty("device_id", deviceId);

    String custom_user_id = UserPrefs.getCustomerUserId(context);
    if (!TextUtils.isEmpty(custom_user_id)) {
      body.addProperty("customer_user_id", custom_user_id);
    }

    ServerConfig.addServerInfo(context, body);

    // gdpr_status is omitted when no answer is saved; uploads started by message 2 never get here
    // without an answer.
    if(gdprStatus != null) {
      body.addProperty("gdpr_status", gdprStatus);
    }
    body.addProperty("sdk_version", AppInfo.getSdkVersion(context));


    JsonObject audienceBody = new JsonObject();
    audienceBody.addProperty("bundle_id", context.getPackageName());
    audienceBody.addProperty("platform", "android");
    String region = RegionProvider.getInstance().getRegion();
    region = normalizeValue(region);
    audienceBody.addProperty("region", region);
    audienceBody.addProperty("os_version", normalizeValue(Build.VERSION.RELEASE));
    audienceBody.addProperty("app_version", AppInfo.getAppVersion(context));
    audienceBody.addProperty("device_type", "Phone");
    audienceBody.addProperty("device_brand", normalizeValue(Build.BRAND));
    audienceBody.addProperty("device_model", normalizeValue(Build.MODEL));
    audienceBody.addProperty("language", Locale.getDefault().toString());
    audienceBody.addProperty("network_type", ConnectionUtils.getNetworkType(context));
    // Raw offset in seconds, without daylight saving; for example UTC+8 gives 28800000 ms, which
    // is sent as 28800.
    audienceBody.addProperty("time_zone", TimeZone.getDefault().getRawOffset() / 1000);
    audienceBody.addProperty("android_id", Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID));
    audienceBody.addProperty("oaid", UserPrefs.getOaid(context));

    body.add("audience", audienceBody);
    body.addProperty("request_timestamp", System.currentTimeMillis());
    return body;
  }


  public final String getUploadUrl(String serverUrl) {

    String path = "/trident/api/v1/submit";

    // Any argument other than "" is returned unchanged, even null, which then stops uploadBatch at
    // its empty-URL check; both calls in uploadAllEvents pass "".
    if (!TextUtils.equals(serverUrl, "")) {
      return serverUrl;
    } else {
      if(ConnectionUtils.isGdprRegion(context)) {
        return ServerConfig.getBaseUrl() + path;
      } else {
        return ServerConfig.getBaseUrl() + path;
      }
    }
  }

  /**
   * Largest number of events sent in one upload request.
   */
  private static final int MAX_BATCH_SIZE = 60;
}
