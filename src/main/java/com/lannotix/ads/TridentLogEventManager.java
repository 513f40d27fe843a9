/*
 * Routes ad-analytics events and log messages to a TridentLogger off the main thread. postEvent
 * and postLog first post to the main-thread handler and from there hand work to TaskExecutor,
 * where handleEvent reads the params map, adds to the meta object and calls the sender method
 * matching the event name. One instance is shared through Holder; its constructor loads
 * configuration in the background and reloads it on each config change, refreshing the enabled
 * switch and the sampling decision that handleEvent reads. adChanceSet is consulted only for
 * warnings while AdLogger is on.
 */
package com.lannotix.ads;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.vallara.AcbAdsProvider;

public class TridentLogEventManager {

    public static TridentLogEventManager getInstance() {
        return Holder.get();
    }

    public void postLog(final String message) {
        MainThreadProvider.getInstance()
            .getHandler().post(new PendingLog(message));
    }

    public void clearAdChances() {
        MainThreadProvider.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                adChanceSet.clear();
            }
        });

    }

    /**
     * Holds the single instance, created when Holder is first initialised by getInstance.
     */
    public static class Holder {
        public static final TridentLogEventManager instance = new TridentLogEventManager();
        public static TridentLogEventManager get() {
            return instance;
        }
    }

    /**
     * The sender is assigned inside the background task, so it stays null until that task has run;
     * loadConfig runs once before the config listener is added.
     */
    public TridentLogEventManager() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sender = new TridentLogger(AppHolder.getContext());

                loadConfig();
                TridentLogger.initialize(AppHolder.getApplication());

                // Each config change reruns loadConfig, which redraws the random sample as well as
                // rereading the settings.
                ConfigReader.addListener(new ConfigListener() {
                    @Override
                    public void onConfigChanged() {
                        loadConfig();
                    }
                });
            }
        }, "AcbTridentLogEventManager");

    }

    public boolean enabled = true;
    /**
     * Ad chance keys; a show or click whose ad_chance is absent here triggers a warning while
     * AdLogger is on.
     */
    public Set<String> adChanceSet = new HashSet<>();

    public boolean sampled;
    public float samplingRate;

    public TridentLogger sender;

    /**
     * Synchronized so two reloads cannot interleave their writes to enabled, samplingRate and
     * sampled.
     */
    public final synchronized void loadConfig() {
        enabled = ConfigReader.readBoolean(true, new String[]{"app", "trident", "totalEnabled"});

        // Drawn once per load, so every adapter event until the next reload shares one sampling
        // decision.
        float random = AcbAdsProvider.randomSample();
        samplingRate = ConfigReader.readFloat(0.1f, new String[]{"app", "trident", "requestSamplingRate"});
        AdLogger.logSampling("tridentsampling", "sampling   "+ random +"  configSampling  "+ samplingRate);
        // A configured rate outside 0 to 1, such as 1.5, falls back to 0.1 after it has been
        // logged; with random 0.05 and rate 0.1, sampled becomes true.
        if (samplingRate < 0 || samplingRate > 1) {
            samplingRate = 0.1F;
        }
        // adapter events are only reported when the random value falls below the sampling rate
        sampled = random < samplingRate;
    }

    /**
     * Switches TridentLogger itself on the executor thread, separately from the enabled field that
     * handleEvent checks.
     */
    public void setLoggingEnabled(boolean enabled) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TridentLogger.setEnabled(enabled);
            }
        }, "AcbTridentLogEventManager");
    }

    /**
     * The meta object travels by reference through EventRunnable and EventTask and gets properties
     * added in handleEvent, so a caller that keeps it sees those additions.
     */
    public void postEvent(String eventName, Map<String, String> params, JsonObject meta) {
        MainThreadProvider.getInstance().getHandler().post(new EventRunnable(this, eventName, params, meta));
    }

    public void logMessage(final String message) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TridentLogger.log(message);
            }
        }, "AcbTridentLogEventManager");
    }

    /**
     * Runs on the executor thread and returns at once when the configuration has turned reporting
     * off.
     */
    public final void handleEvent(String eventName, Map<String, String> params, JsonObject meta) {
        if (!enabled) {
            return;
        }
        // Missing params or meta are replaced with empty ones so the lookups and addProperty calls
        // below need no null checks.
        if (params == null) {
            params = new HashMap<>();
        }
        if (meta == null) {
            meta = new JsonObject();
        }
        meta.addProperty("acbadsversion", ConfigReader.getVersion());

        String placementTypeString = params.get("ad_type");
        String adChance = params.get("ad_chance");
        String vendor = params.get("vendor");
        String placementName = params.get("placement_name");
        String adid = buildAdId(params);
        String adapterVersionName = "";
        // Vendor fields are filled only for a non-empty vendor; otherwise adapterVersionName stays
        // empty in every sender call.
        if (!TextUtils.isEmpty(vendor)) {
            Pair<String, String> vendorVersionPair = VendorVersionParser.parseVendor(vendor);
            // A parsed pair (first, second) becomes first_second, and the meta value appends the
            // adapter version configured for the lowercased vendor.
            adapterVersionName = vendorVersionPair.first + "_" + vendorVersionPair.second;
            meta.addProperty("adapterversion", adapterVersionName + "_" + ConfigReader.getAdapterVersion(vendor.toLowerCase(Locale.ENGLISH)));
        }

        switch (eventName) {
            case "channel_report"://渠道统计
                if (AdLogger.isEnabled()) {
                    AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; adChance====>" + adChance
                            + "; meta====>" + meta);
                }
                // Channel events send only the channel_info built from params; the enriched meta
                // is not passed.
                sender.logEvent("channel_report", buildChannelInfo(params), "");
                break;

            case "ad_chance":
                if (AdLogger.isEnabled()) {
                    AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; adChance====>" + adChance
                            + "; meta====>" + meta);
                }
                sender.logAdChance(placementTypeString, adChance, meta, null);
                break;

            case "ad_show_success"://展示
                if (AdLogger.isEnabled()) {
                    AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; vendor====>" + adapterVersionName
                            + "; placement====>" + placementName + "; adChance====>" + adChance
                            + "; adid====>" + adid + "; meta====>" + meta);
                    // The missing-chance warning runs only while AdLogger is on and has no effect
                    // on what is sent.
                    if(!adChanceSet.contains(adChance)) {
                        WarnLog.warn("没有调用 logAdChance 或 logAdChanceStart / End 报告展示机会就展示了广告！Ad chance ==> "+adChance);
                    }
                }
                sender.logAdShowSuccess(placementTypeString, adapterVersionName, placementName, adChance, adid, meta, null);
                break;

            case "ad_show_success_callback"://展示回调
                AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; vendor====>" + adapterVersionName
                        + "; placement====>" + placementName + "; adChance====>" + adChance
                        + "; adid====>" + adid + "; meta====>" + meta);
                sender.logAdShowSuccessCallback(placementTypeString, adapterVersionName, placementName, adChance, adid, meta, null);
                break;

            case "ad_click"://点击
                if (AdLogger.isEnabled()) {
                    AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; vendor====>" + adapterVersionName
                            + "; placement====>" + placementName + "; adChance====>" + adChance
                            + "; adid====>" + adid + "; meta====>" + meta);
                    if(!adChanceSet.contains(adChance)) {
                        WarnLog.warn("没有调用 logAdChance 或 logAdChanceStart / End 报告展示机会就点击了广告！Ad chance ==> "+adChance);
                    }
                }
                sender.logAdClick(placementTypeString, adapterVersionName, placementName, adChance, adid, meta, null);
                break;

            case "adapter_success":
            case "adapter_request":
            case "adapter_failed":
                // The three adapter events share one branch and call logAdapter without the ad
                // chance.
                if (sampled) {
                    if (AdLogger.isEnabled()) {
                        AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; vendor====>" + adapterVersionName
                                + "; placement====>" + placementName + "; adid====>" + adid + "; meta====>" + meta);
                    }
                    //采样率
                    meta.addProperty("sample_rate", samplingRate);
                    sender.logAdapter(placementTypeString, adapterVersionName, placementName, adid, meta, null);
                }
                break;

            case "ad_return":
                if (AdLogger.isEnabled()) {
                    AdLogger.log(TAG, "eventName ====>" + eventName + "; placementType====>" + placementTypeString + "; vendor====>" + adapterVersionName
                            + "; placement====>" + placementName + "; adChance====>" + adChance
                            + "; adid====>" + adid + "; meta====>" + meta);
                }
                // The event name is passed explicitly here, unlike the other sender calls.
                sender.logAdReturn("ad_return", placementTypeString, adapterVersionName, placementName, adChance, adid, meta, null);
                break;

            // strategy_cancel and any unrecognised event name are dropped after the meta additions
            // above.
            case "strategy_cancel":
            default:
                break;
        }
    }

    public final JsonObject buildChannelInfo(final Map<String, String> params) {
        JsonObject result = new JsonObject();
        // Null or empty params give an empty object with no channel_info key; otherwise the key is
        // always present, holding "{}" when every channel field is empty.
        if (params == null || params.isEmpty()) {
            return result;
        }
        final JsonObject channelInfo = new JsonObject();
        final String channel_media          = params.get("channel_media");
        final String channel_sub_channel    = params.get("channel_sub_channel");
        final String channel_store          = params.get("channel_store");
        final String channel_agency         = params.get("channel_agency");
        final String channel_customId       = params.get("channel_customId");
        final String channel_compaign_id    = params.get("channel_compaign_id");
        final String channel_ad_set_id      = params.get("channel_ad_set_id");
        // Keys are renamed on the way out, e.g. channel_sub_channel becomes channel and
        // channel_ad_set_id becomes adset_id, and empty values are left out.
        if (!TextUtils.isEmpty(channel_media)) {
            channelInfo.addProperty("media", channel_media);
        }
        if (!TextUtils.isEmpty(channel_sub_channel)) {
            channelInfo.addProperty("channel", channel_sub_channel);
        }
        if (!TextUtils.isEmpty(channel_store)) {
            channelInfo.addProperty("store", channel_store);
        }
        if (!TextUtils.isEmpty(channel_agency)) {
            channelInfo.addProperty("agency", channel_agency);
        }
        if (!TextUtils.isEmpty(channel_customId)) {
            channelInfo.addProperty("customId", channel_customId);
        }
        if (!TextUtils.isEmpty(channel_compaign_id)){
            channelInfo.addProperty("compaign_id", channel_compaign_id);
        }
        if (!TextUtils.isEmpty(channel_ad_set_id)){
            channelInfo.addProperty("adset_id", channel_ad_set_id);
        }
        // The nested object is stored as its JSON text, not as a nested JsonObject.
        result.addProperty("channel_info", channelInfo.toString());
        return result;
    }

    // Joins id0 with the non-empty id1 and id2, separated by underscores
    public static String buildAdId(Map<String, String> params) {
        // With id0 "a", id1 empty and id2 "c" the result is "a_c"; a missing id0 is appended by
        // StringBuilder as the text null.
        String id0 = params.get("id0");
        String id1 = params.get("id1");
        String id2 = params.get("id2");

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(id0);
        if (!TextUtils.isEmpty(id1)) {
            stringBuilder.append("_");
            stringBuilder.append(id1);
        }
        if (!TextUtils.isEmpty(id2)) {
            stringBuilder.append("_");
            stringBuilder.append(id2);
        }
        return stringBuilder.toString();
    }

    private static final String TAG = "AcbTridentLogEventManager";

    /**
     * First hop of postLog: runs on the main thread and only hands the message on to the executor.
     */
    public static class PendingLog implements Runnable {
        public final String message;

        public PendingLog(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            TaskExecutor.execute(new PendingLogTask(this), "AcbTridentLogEventManager");
        }
    }

    /**
     * Second hop: sends the message through TridentLogger on the executor thread.
     */
    public static class PendingLogTask implements Runnable {
        public final PendingLog pendingLog;

        public PendingLogTask(PendingLog pendingLog) {
            this.pendingLog = pendingLog;
        }

        @Override
        public void run() {
            TridentLogger.post(pendingLog.message);
        }
    }

    /**
     * First hop of postEvent; carries the arguments unchanged, including a null params or meta
     * that handleEvent later replaces.
     */
    public static class EventRunnable implements Runnable {
        public final TridentLogEventManager manager;
        public final String eventName;
        public final Map params;
        public final JsonObject eventObject;

        public EventRunnable(TridentLogEventManager manager, String eventName, Map params, JsonObject eventObject) {
            this.manager = manager;
            this.eventName = eventName;
            this.params = params;
            this.eventObject = eventObject;
        }

        @Override
        public void run() {
            TaskExecutor.execute(new EventTask(this), "AcbTridentLogEventManager");
        }
    }

    /**
     * Second hop: calls handleEvent on the executor thread with the captured arguments.
     */
    public static class EventTask implements Runnable {
        public final EventRunnable eventRunnable;

        public EventTask(EventRunnable eventRunnable) {
            this.eventRunnable = eventRunnable;
        }

        @Override
        public void run() {
            eventRunnable.manager.handleEvent(eventRunnable.eventName, eventRunnable.params, eventRunnable.eventObject);
        }
    }
}
