/*
 * Keeps an ad configuration map that is loaded from local storage at construction and then
 * refreshed over HTTP on a timer. The constructor stores request parameters, picks or restores a
 * persistent test bucket, loads the cached map and posts an immediate refresh message.
 * refreshHandler runs fetchRemoteConfig on the main looper. fetchRemoteConfig sends a conditional
 * GET, writes a non-empty body to files, replaces configMap and notifies the listener. Every
 * outcome reschedules the timer through cancelRefresh or scheduleRefresh, and the timing is driven
 * by the last-sync time and refresh interval stored in preferences. saveChannelInfo forces a fetch
 * when stored channel values change.
 */
package com.lannotix.cn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.lannotix.ads.AcbError;
import com.lannotix.ads.AdLogger;
import com.lannotix.ads.AppInfo;
import com.lannotix.ads.PooledHttpTask;
import com.lannotix.ads.JsonUtils;
import com.lannotix.ads.TridentLogEventManager;
import com.lannotix.ads.WorkerHandler;
import com.tormerio.app.framework.HSApplication;

import net.vallara.ads.common.connection.httplib.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Called from updateConfigMap, while its lock is held, each time a downloaded config replaces
     * configMap.
     */
    public interface OnConfigChangedListener {
        public void onConfigChanged();
    }

    /**
     * Only the starting value of url; the constructor always overwrites it with its url argument.
     */
    public static final String DEFAULT_URL = "http://config-debug.example/adsconfig/v1/default";

    /**
     * Preference keys written through ConfigUtils under configName, so each config name keeps its
     * own sync time, interval, validators, test bucket and SDK version.
     */
    public static final String GoldeneyeConfigCacheLastSyncTimeKey = "goldeneye.config_last_sync_time";
    public static final String GoldeneyeConfigCacheRefreshIntervalKey = "goldeneye.refresh_interval";
    public static final String GoldeneyeConfigCacheRemoteFileLastModifyInfoKey = "goldeneye.remote_file_last_modify_info";
    public static final String GoldeneyeTestPercentageInternal = "goldeneye.test_percentage";
    public static final String GoldeneyeLastSDKVersionInternal = "goldeneye.last_sdk_version";

    /**
     * Message code for the refresh timer; scheduleRefresh checks hasMessages on it so that at most
     * one refresh is pending at a time.
     */
    private static final int TIMER_EVENT_REFRESH_CONFIG = 101;
    /**
     * -1 means unset, and isParamsValid rejects negative ids, so no request starts until both ids
     * are non-negative.
     */
    public int capacityId = -1;
    public int goldeneyeId = -1;
    /**
     * Bucket from 0 to 95 in steps of 5, persisted and sent as the test_percentage parameter.
     */
    public int testPercentage = 0;

    public String packageName;
    public String sdkVersion;
    public String appVersion;
    public String osVersion;

    /**
     * Most recent request; a forced fetch cancels it, and while it is Running a non-forced fetch
     * does not start another.
     */
    public PooledHttpTask request;
    public Context context;
    /**
     * Replaced as a whole rather than modified; after loadConfigMap it is never null.
     */
    public Map<String, ?> configMap;

    /**
     * Stays null if the placements string given to the constructor does not parse, and
     * mergePlacements then does nothing.
     */
    public JSONObject placements;


    public String url = DEFAULT_URL;
    public String configName;
    public OnConfigChangedListener changeListener;

    /**
     * Holds the Last-Modified and ETag values that fetchRemoteConfig sends back as conditional
     * request headers.
     */
    public ConfigCacheInfo cacheInfo;

    public int appId;

    public RemoteConfig(Context context, int appId, String filename, String url, int goldeneyeId, int capacityId, String sdkVersion, String placements) {
        this.context = context;
        configName = filename;

        packageName = context.getPackageName();
        this.appId = appId;
        appVersion = AppInfo.getVersionName();
        osVersion = Build.VERSION.RELEASE;

        this.goldeneyeId = goldeneyeId;
        this.capacityId = capacityId;
        this.sdkVersion = sdkVersion;
        try {
            // If parsing fails, debug builds throw; other builds only log, and placements stays
            // null.
            this.placements = new JSONObject(placements);
        } catch (Exception e) {
            if (AdLogger.isDebugBuild()) {
                throw new RuntimeException(e.getMessage());
            } else {
                AdLogger.debug("GEConfig", "Config placements is error ");
            }
        }
        this.url = url;
        // -1 is the default returned when no bucket has been stored yet.
        testPercentage = ConfigUtils.getInt(this.context, filename, GoldeneyeTestPercentageInternal, -1);
        if (testPercentage < 0) {
            // Math.random() * 20 lies in [0, 20), so r is 0..19; r = 7 gives 35. Storing the value
            // keeps the bucket the same on later launches.
            int r = (int) (Math.random() * 20.f);
            testPercentage = r * 5;
            setTestPercentage(testPercentage);
        }
        AdLogger.debug("GEConfig", "testPercentage " + " " + testPercentage);

        String lastSdkVersion = ConfigUtils.getString(this.context, filename, GoldeneyeLastSDKVersionInternal, "");
        AdLogger.debug("GEConfig", "lastSdkVersion " + " " + lastSdkVersion + "  " + "sdkVersion " + " " + sdkVersion);
        // After an SDK version change, clearSyncState removes the last-sync time, so
        // isRefreshExpired reports expired and the first timer fetch goes ahead. Storing the new
        // version makes this happen once per change.
        if (!TextUtils.equals(lastSdkVersion, sdkVersion)) {
            clearSyncState();
            ConfigUtils.putString(this.context, filename, GoldeneyeLastSDKVersionInternal, sdkVersion);
        }

        // fetchRemoteConfig reads etag and lastModified from cacheInfo, so it is loaded before the
        // first refresh is scheduled.
        cacheInfo = ConfigCacheInfo.load(this.context, this.configName);
        loadConfigMap();
        // init=true posts the message with no delay; when the main looper handles it,
        // fetchRemoteConfig(false) still applies the expiry check.
        scheduleRefresh(true);
    }

    /**
     * Expired unless a sync is recorded and fewer than getRefreshInterval() ms have passed since
     * it. Example: interval 7,200,000 and last sync 3,600,000 ms ago gives not expired; 8,000,000
     * ms ago gives expired.
     */
    public final boolean isRefreshExpired() {
        boolean result = false;
        long diff = System.currentTimeMillis() - getLastSyncTime();
        // diff <= 0 (clock moved back) and a last-sync time of 0 (never synced) both count as
        // expired.
        if (diff > 0 && diff < getRefreshInterval() && getLastSyncTime() != 0) {
            if (AdLogger.isLoggable()) {
                AdLogger.debug("GEConfig", "Time is not expired, diff=" + diff + " refreshInterval="
                    + getRefreshInterval());
            }
        } else {
            if (AdLogger.isLoggable()) {
                AdLogger.debug("GEConfig", "Time is expired：" + "lastRefreshTime=" + getLastSyncTime()
                    + " refreshInterval=" + getRefreshInterval() + " diff=" + diff);
            }
            result = true;
        }
        return result;
    }

    public final void loadConfigMap() {
        Map<String, Object> config = ConfigUtils.loadConfig(context, configName, appId, sdkVersion, cacheInfo);
        // The PerfTrace stop runs on the worker handler, not on the calling thread.
        WorkerHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                PerfTrace.stop(PerfTraceIds.loadLocalConfig);
            }
        });
        // A null load result becomes an empty map, so callers of getConfigMap never see null.
        if (config != null) {
            configMap = config;
        } else {
            configMap = new HashMap<String, Object>();
        }

    }

    /**
     * Called on a 304 and on a non-empty body, but not on empty bodies or errors, so only those
     * two outcomes restart the refresh interval.
     */
    public void saveLastSyncTime() {
        ConfigUtils.putLong(this.context, this.configName, GoldeneyeConfigCacheLastSyncTimeKey,
            System.currentTimeMillis());
        if (AdLogger.isLoggable()) {
            AdLogger.debug("GEConfig", "update last refresh time：" + getLastSyncTime());
        }
    }

    /**
     * All of these checks must pass before fetchRemoteConfig sends a request; otherwise it only
     * reschedules.
     */
    public final boolean isParamsValid() {
        if (this.capacityId < 0 || this.goldeneyeId < 0) {
            return false;
        }
        if (TextUtils.isEmpty(this.packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(this.appVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(this.osVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(this.sdkVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Removes the pending timer and schedules a new one measured from the stored last-sync time;
     * right after saveLastSyncTime that is about one full interval.
     */
    public final void cancelRefresh() {
        refreshHandler.removeMessages(TIMER_EVENT_REFRESH_CONFIG);
        scheduleRefresh(false);
    }

    public long getLastSyncTime() {
        return ConfigUtils.getLong(this.context, this.configName,
            GoldeneyeConfigCacheLastSyncTimeKey, 0L);
    }

    /**
     * Field initializers run before the constructor body, so this handler exists when the
     * constructor calls scheduleRefresh. Its messages are handled on the main thread.
     */
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TIMER_EVENT_REFRESH_CONFIG:
                AdLogger.info("GEConfig", "timer handler refresh config!");
                fetchRemoteConfig(false);
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }

    };


    /**
     * Does nothing if a refresh is already pending. On init it fires at once; otherwise the delay
     * comes from the time elapsed since the last sync.
     */
    public final void scheduleRefresh(boolean init) {
        if (refreshHandler.hasMessages(TIMER_EVENT_REFRESH_CONFIG)) {
            return;
        }

        if (init) {
            Message msg = refreshHandler.obtainMessage(TIMER_EVENT_REFRESH_CONFIG);
            refreshHandler.sendMessageDelayed(msg, 0);
            AdLogger.debug("GEConfig", "init fired refresh config");
        } else {
            // With no sync recorded, getLastSyncTime is 0, so diff is the whole current epoch time
            // and the overdue branch is taken.
            long diff_time_millis = System.currentTimeMillis() - getLastSyncTime();
            AdLogger.debug("GEConfig", "diff_time_millis = " + diff_time_millis);
            final long _30min = 30 * 60 * 1000;
            Message msg = refreshHandler.obtainMessage(TIMER_EVENT_REFRESH_CONFIG);
            long millis;
            AdLogger.debug("GEConfig",
                "is_refreshInterval_big_diff = " + (diff_time_millis <= getRefreshInterval()));
            // Example with the default 7,200,000 ms interval: last sync 1,800,000 ms ago gives a
            // delay of 5,400,000. If diff exceeds the interval, the delay is the smaller of 30
            // minutes and the interval, so 1,800,000 here, or 600,000 for a 600,000 ms interval.
            if (diff_time_millis <= getRefreshInterval()) {
                millis = getRefreshInterval() - diff_time_millis;
            } else {
                // 还是需要触发刷新
                millis = _30min > getRefreshInterval() ? getRefreshInterval() : _30min;
            }

            refreshHandler.sendMessageDelayed(msg, millis);
            AdLogger.debug("GEConfig", "will fired refresh config:" + millis);
        }
    }

    /**
     * Builds the query parameters. The ids go in as decimal strings, and channel, media and store
     * are added only when their stored values are non-empty.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        // These preference keys are the ones saveChannelInfo writes.
        SharedPreferences sharedPrefs = HSApplication.getContext().getSharedPreferences(
            "channel_sp_file_name", Context.MODE_PRIVATE);
        params.put("app_version", appVersion);
        params.put("bundleid", packageName);
        params.put("capacity_id", "" + capacityId);
        String media = sharedPrefs.getString("channel_media", "");
        String channel = sharedPrefs.getString("channel_sub_channel", "");
        String store = sharedPrefs.getString("channel_store", "");
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        params.put("goldeneyeid", "" + goldeneyeId);
        if (!TextUtils.isEmpty(media)) {
            params.put("media", media);
        }
        params.put("os_version", osVersion);
        params.put("platform", "Android");
        params.put("sdkversion", sdkVersion);
        if (!TextUtils.isEmpty(store)) {
            params.put("store", store);
        }
        params.put("test_percentage", "" + testPercentage);
        AdLogger.debug("GEConfig", "fetch remote config - params : " + params.toString());
        return params;

    }

    /**
     * Result has the form "code = <code> msg = <message>". A status longer than 64 characters is
     * cut to its first 63; for example, 80 characters become 63.
     */
    public final String formatStatus(PooledHttpTask request) {
        StringBuilder builder = new StringBuilder();
        builder.append("code = ");
        builder.append(request.getResponseCode());
        builder.append(" msg = ");
        builder.append(request.getResponseMessage());
        String status = builder.toString();

        int max_length = 64;
        if (status.length() > max_length) {
            status = status.substring(0, max_length - 1);
        }
        return status;
    }

    public Map<String, ?> getConfigMap() {
        return configMap;
    }

    /**
     * Defaults to 7,200,000 ms (2 hours) when no interval is stored.
     */
    public long getRefreshInterval() {
        return ConfigUtils.getLong(this.context, this.configName,
                        GoldeneyeConfigCacheRefreshIntervalKey, 7200000L);
    }

    public void setRefreshInterval(long refreshInterval) {
        ConfigUtils.putLong(this.context, this.configName,
            GoldeneyeConfigCacheRefreshIntervalKey, refreshInterval);
    }

    /**
     * Copies each top-level key from the given JSON into placements, replacing entries with the
     * same key. If the string does not parse, nothing is merged; if an exception occurs partway,
     * keys already copied stay.
     */
    public void mergePlacements(String placements) {
        if (this.placements == null) {
            return;
        }
        JSONObject newPlacement = null;
        try {
            newPlacement = new JSONObject(placements);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (newPlacement != null) {
            Iterator<String> iterator = newPlacement.keys();
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next(); // key
                    this.placements.put(key, newPlacement.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChangeListener(OnConfigChangedListener listener) {
        changeListener = listener;
    }

    /**
     * Runs under the same lock as fetchRemoteConfig, and the listener is called while that lock is
     * held.
     */
    public final synchronized void updateConfigMap(Map<String, Object> map) {
        configMap = map;
        if (changeListener != null) {
            AdLogger.debug("GEConfig", "notify config changed!");
            changeListener.onConfigChanged();
        }
    }

    /**
     * After this, getLastSyncTime returns 0, so the next expiry check reports expired.
     */
    public void clearSyncState() {
        ConfigUtils.remove(this.context, this.configName, GoldeneyeConfigCacheLastSyncTimeKey);
        ConfigUtils.remove(this.context, this.configName, GoldeneyeConfigCacheRemoteFileLastModifyInfoKey);
    }

    /**
     * Updates the field and the stored value, so the next request and later launches use this
     * bucket.
     */
    public void setTestPercentage(int percentage) {
        testPercentage = percentage;
        ConfigUtils.putInt(this.context, this.configName, GoldeneyeTestPercentageInternal, percentage);
    }

    /**
     * Non-forced calls give up when parameters are invalid, the interval has not yet passed, or a
     * request is running; each of these cases reschedules the timer. Otherwise it starts an
     * asynchronous GET whose callbacks save the result and reschedule.
     */
    public synchronized void fetchRemoteConfig(final boolean force) {
        if (AdLogger.isLoggable()) {
            AdLogger.debug("GEConfig", "fetch remote config - forceFetch : " + force + " timer="
                + refreshHandler.hasMessages(TIMER_EVENT_REFRESH_CONFIG));
        }
        if (!isParamsValid()) {
            AdLogger.debug("GEConfig", "fetch remote config - params error");
            scheduleRefresh(false);
            return;
        }
        // A forced fetch drops any current request and skips the expiry check, so it always starts
        // a new request once the parameters are valid.
        if (force) {
            if (this.request != null) {
                this.request.cancel();
                this.request = null;
            }
        } else if (!isRefreshExpired()) {
            scheduleRefresh(false);
            return;
        }

        // Avoids a second concurrent request; after a forced cancel, request is null, so this
        // check passes.
        if (this.request != null && this.request.getState() == PooledHttpTask.State.Running) {
            AdLogger.debug("GEConfig", "fetch remote config - request is running");
            scheduleRefresh(false);
            return;
        }

        AdLogger.debug("GEConfig", "fetch remote config - start new request: " + url);
        this.request = new PooledHttpTask(url, HttpRequest.Method.GET);
        Map<String, String> params = buildRequestParams();
        this.request.setParams(params);

        Map<String, String> headers = new HashMap<String, String>();
        // Sends the stored validators so the server can reply 304 when the config has not changed.
        if (!TextUtils.isEmpty(cacheInfo.lastModified)) {
            headers.put("If-Modified-Since", cacheInfo.lastModified);
        }
        if (!TextUtils.isEmpty(cacheInfo.etag)) {
            headers.put("If-None-Match", cacheInfo.etag);
        }
        if (!headers.isEmpty()) {
            this.request.setHeaders(headers);
        }
        // Read timeout is 10 s and connect timeout 30 s.
        this.request.setReadTimeout(10000);
        this.request.setConnectTimeout(30000);

        PerfTraceIds.fetchRemoteConfig = PerfTrace.start("ge_fetch_remote_config_async");
        this.request.setResultListener(new PooledHttpTask.ResultListener() {
            @Override
            public void onSuccess(PooledHttpTask task) {
                if (task.isSuccess()) {
                    PerfTraceIds.decodeConfig = PerfTrace.start("ge_decode_config");
                    AdLogger.debug("GEConfig",
                        "fetch remote config - succeeded: " + task.getResponseCode());

                    // On a 304 the cached files and configMap stay as they are; the sync time is
                    // recorded and the timer rescheduled before returning.
                    if (task.getResponseCode() == 304) {// config not change
                        saveLastSyncTime();
                        cancelRefresh();
                        PerfTrace.putAttribute(
                            PerfTraceIds.fetchRemoteConfig,
                            "result",
                            formatStatus(task));
                        return;
                    }

                    String remoteJson = task.getResponseText();

                    AdLogger.debug("GEConfig", "fetch remote config - remoteJson string: " + remoteJson);
                    // With an empty body nothing is saved and configMap is unchanged; control
                    // falls through to cancelRefresh below.
                    if (!(remoteJson != null && remoteJson.length() > 0)) {
                        AdLogger.debug("GEConfig", "decode splash ads config - result : is empty");
                    } else {

                        // 更新获取Config的时间
                        saveLastSyncTime();
                        // The body is first written to cache_<configName> and then renamed to
                        // configName, so a failed write does not replace the existing file.
                        File file = new File(context.getFilesDir(), configName);
                        File cacheFile = new File(context.getFilesDir(), "cache_" + configName);
                        // 编码后存入本地文件
                        if (FileUtils.writeString(cacheFile, StringCodec.encode(remoteJson))) {
                            // New Last-Modified and ETag values are stored only after the write
                            // succeeds, and header names are matched case-insensitively.
                            Map<String, String> headers = task.getResponseHeaders();
                            if (headers != null && !headers.isEmpty()) {
                                for (Map.Entry<String, String> entry : headers.entrySet()) {
                                    String key = entry.getKey();
                                    if ("Last-Modified".equalsIgnoreCase(key)) {
                                        cacheInfo.lastModified = entry.getValue();
                                    }
                                    if ("ETag".equalsIgnoreCase(key)) {
                                        cacheInfo.etag = entry.getValue();
                                    }
                                }
                                cacheInfo.save(context, configName);
                            }
                            // If the rename succeeded, delete has nothing left to remove; if it
                            // failed, delete removes the temporary file.
                            cacheFile.renameTo(file);
                            cacheFile.delete();
                        } else {
                            AdLogger.debug("GEConfig", "Save remote config to SD failed - fileName : " + configName);
                        }

                        if (AdLogger.isLoggable()) {
                            AdLogger.verbose("new remote config - result : ", remoteJson);
                        }
                        // configMap is built from the response text, so it is applied even if the
                        // file write above failed.
                        Map<String, Object> configMap = JsonUtils.toMap(remoteJson);
                        Map<String, Object> splashMap = ConfigUtils.buildSplashConfig(context, configMap);
                        // A non-empty splash map is stored in the "splash" file as encoded JSON,
                        // using the same write-then-rename steps.
                        if (!splashMap.isEmpty()) {
                            String content = StringCodec.encode(new Gson().toJson(splashMap));

                            File splashFile = new File(context.getFilesDir(), "splash");

                            File splashCacheFile = new File(context.getFilesDir(), "cache_splash");
                            if (FileUtils.writeString(splashCacheFile, content)) {
                                splashCacheFile.renameTo(splashFile);
                                splashCacheFile.delete();
                            } else {
                                AdLogger.debug("GEConfig", "Save remote config to SD failed - fileName : splash");
                            }
                        }
                        WorkerHandler.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                PerfTrace.stop(PerfTraceIds.applyRemoteConfig);
                            }
                        });
                        PerfTrace.stop(PerfTraceIds.decodeConfig);
                        // Replaces the map and notifies changeListener.
                        updateConfigMap(configMap);

                    }
                    PerfTrace.putAttribute(
                        PerfTraceIds.fetchRemoteConfig,
                        "result",
                        formatStatus(task));

                } else {
                    AdLogger.debug("GEConfig",
                        "fetch remote config error : " + task.getResponseCode() + " - "
                            + task.getResponseMessage());

                    PerfTrace.putAttribute(
                        PerfTraceIds.fetchRemoteConfig,
                        "result",
                        formatStatus(task));
                }
                // Every onSuccess path except the early 304 return reaches this call and
                // reschedules.
                cancelRefresh();
            }

            @Override
            public void onFailure(PooledHttpTask task, AcbError error) {
                AdLogger.debug("GEConfig", "fetch remote config error : " + error.getMessage());
                // After a transport failure, the next attempt is timed from the last successful
                // sync.
                cancelRefresh();
                PerfTrace.putAttribute(
                    PerfTraceIds.fetchRemoteConfig,
                    "result",
                    formatStatus(task));
            }
        });

        this.request.startOn(WorkerHandler.getHandler());
    }


    /**
     * A null Bundle returns a new empty Bundle without channel data. Otherwise all seven channel
     * keys are added, with "" for any value that is not stored.
     */
    public Bundle addChannelInfo(Bundle params) {
        if (params == null) {
            return new Bundle();
        }
        SharedPreferences sharedPrefs = HSApplication.getContext().getSharedPreferences(
            "channel_sp_file_name", Context.MODE_PRIVATE);
        String media = sharedPrefs.getString("channel_media", "");
        String channel = sharedPrefs.getString("channel_sub_channel", "");
        String store = sharedPrefs.getString("channel_store", "");
        String agency = sharedPrefs.getString("channel_agency", "");
        String customId = sharedPrefs.getString("channel_customId", "");
        String compainId = sharedPrefs.getString("channel_compaign_id", "");
        String adSetId = sharedPrefs.getString("channel_ad_set_id", "");

        params.putString("channel_media", media);
        params.putString("channel_sub_channel", channel);
        params.putString("channel_store", store);
        params.putString("channel_agency", agency);
        params.putString("channel_customId", customId);
        params.putString("channel_compaign_id", compainId);
        params.putString("channel_ad_set_id", adSetId);


        return params;
    }

    /**
     * Stores each non-empty argument and leaves stored values alone for empty or null arguments.
     * If any stored value actually changes, a forced config fetch follows.
     */
    public void saveChannelInfo(String media, String channel, String store, String agency,
                                String customId, String compaignId, String adSetId) {
        SharedPreferences sharedPrefs = HSApplication.getContext().getSharedPreferences("channel_sp_file_name", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        Map<String, String> dimension = new HashMap<String, String>();
        boolean channelChanged = false;
        String value = "";
        // The stored value is read with a default of "", so a first non-empty value (e.g. media
        // "x" when nothing is stored) counts as a change.
        if (!TextUtils.isEmpty(media)) {
            value = sharedPrefs.getString("channel_media", value);
            if (!media.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_media", media);
            dimension.put("channel_media", media);
        }
        value = "";
        if (!TextUtils.isEmpty(channel)) {
            value = sharedPrefs.getString("channel_sub_channel", value);
            if (!channel.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_sub_channel", channel);
            dimension.put("channel_sub_channel", channel);
        }
        value = "";
        if (!TextUtils.isEmpty(store)) {
            value = sharedPrefs.getString("channel_store", value);
            if (!store.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_store", store);
            dimension.put("channel_store", store);
        }
        value = "";
        if (!TextUtils.isEmpty(agency)) {
            value = sharedPrefs.getString("channel_agency", value);
            if (!agency.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_agency", agency);
            dimension.put("channel_agency", agency);
        }
        value = "";
        if (!TextUtils.isEmpty(customId)) {
            value = sharedPrefs.getString("channel_customId", value);
            if (!customId.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_customId", customId);
            dimension.put("channel_customId", customId);
        }
        value = "";
        if (!TextUtils.isEmpty(compaignId)) {
            value = sharedPrefs.getString("channel_compaign_id", value);
            if (!compaignId.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_compaign_id", compaignId);
            dimension.put("channel_compaign_id", compaignId);
        }
        value = "";
        if (!TextUtils.isEmpty(adSetId)) {
            value = sharedPrefs.getString("channel_ad_set_id", value);
            if (!adSetId.equals(value)) {
                channelChanged = true;
            }
            ed.putString("channel_ad_set_id", adSetId);
            dimension.put("channel_ad_set_id", adSetId);
        }

        // apply writes the preferences asynchronously, without blocking the caller.
        ed.apply();
        // The event is posted on every call, even when every argument was empty and dimension has
        // no entries.
        TridentLogEventManager.getInstance().postEvent("channel_report", dimension, null);
        if (channelChanged) {
            // Forcing the fetch skips the expiry check, so new channel parameters reach the server
            // right away.
            fetchRemoteConfig(true);
        }
    }
}
