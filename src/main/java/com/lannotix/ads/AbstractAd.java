/*
 * Loads a vendor ad behind network checks and a load timeout, posts analytics events on the main
 * thread, and passes each outcome to a SplashAdListener. The notified flag lets only the first of
 * load-finished, failure or display cancel the timer, so a late timeout does nothing. The finished
 * flag is set only on failure and then silences later click and dismiss callbacks. The load start
 * time, the display or failure time and failureReason set along the way are what getETLVendor
 * reports.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.Map;

import net.vallara.AcbAdsProvider;

public abstract class AbstractAd extends VendorAd {
    /**
     * Set by loadAd and cleared by doRelease; every notify method checks it for null before
     * calling it.
     */
    public SplashAdListener listener;
    /**
     * Created in loadAd, then canceled and nulled by whichever of notifyAdLoadFinished,
     * notifyFailed or notifyAdDisplayed runs first.
     */
    public DelayTask timeoutTimer;
    public String desc;
    public String title;
    /**
     * Once true, notifyFailed and notifyAdLoadFinished return at once; notifyAdDisplayed still
     * reports and calls the listener.
     */
    public boolean notified;
    public boolean finished;

    /**
     * Holds "match" after a display, or "code#description" cut to 50 characters after a failure.
     */
    public String failureReason;
    public long loadStartTime;
    public long adDisplayTime;


    public AbstractAd(AdContext context) {
        super(context);
    }

    /**
     * Looks up the vendor's class and calls its public (AdContext) constructor by reflection; any
     * Throwable, including a null class or a failed cast, gives null.
     */
    public static AbstractAd createAcbSplashAd(AdContext adContext) {
        if (adContext == null) {
            return null;
        }

        Class<?> clazz = VendorVersionParser.getAdClass(adContext.getVendor());
        try {
            Constructor<?> constructor = clazz.getConstructor(AdContext.class);
            Object obj = constructor.newInstance(adContext);
            return (AbstractAd) obj;
        } catch (Throwable t) {
            // The stack trace print is wrapped too, so nothing escapes this factory.
            try {
                t.printStackTrace();
            } catch (Throwable e) {
            }
        }

        return null;
    }

    @Override
    public void doRelease() {
        super.doRelease();
        listener = null;
    }

    public String getAdDesc() {
        return desc;
    }

    public String getAdTitle() {
        return title;
    }

    public void setAdDesc(String adDesc) {
        this.desc = adDesc;
    }

    public void setAdTitle(String adTitle) {
        this.title = adTitle;
    }

    /**
     * parseVendor splits the vendor string into a name (first) and a version (second).
     */
    public EtlVendor getETLVendor() {
        EtlVendor.Builder v = EtlVendor.newBuilder();
        Pair pair = VendorVersionParser.parseVendor(getVendorConfig().getVendor());
        v.setName((String) pair.first);
        v.setVersion((String) pair.second);
        v.setAdUnitId(getVendorConfig().getAdUnitId());
        v.setEcpm(getVendorConfig().getEcpm());
        // 已经有广告展示信息时，写入相关监测字段
        if (loadStartTime != 0 && adDisplayTime != 0) {
            v.setLoadStartTime(loadStartTime);
            v.setEndTime(adDisplayTime);
            v.setResult(failureReason);
        }
        return (EtlVendor) v.build();
    }

    /**
     * Reads adAdapter.<vendor type key>.loadTimeOut and falls back to 60000; Locale.ENGLISH keeps
     * the lower-casing the same on every device locale.
     */
    public int getLoadTimeout() {
        return ConfigReader.getInt(
                60000, new String[]{"adAdapter", vendorConfig.getVendorType().getKey().toLowerCase(Locale.ENGLISH), "loadTimeOut"});
    }

    /**
     * Stores the listener first so early failures reach it; the network checks fail with codes 12
     * and 13 before any timer exists.
     */
    public void loadAd(final Activity activity, final ViewGroup containerView,
                          final SplashAdListener listener) {
        this.listener = listener;
        AdLogger.debug(vendorConfig.getName() + "   loadad");
        if (!NetworkUtils.isConnected()) {
            notifyFailed(AdErrors.create(12));
            return;
        }
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo();
        if (networkInfo == null || !vendorConfig.isNetworkAllowed(networkInfo.getType())) {
            notifyFailed(AdErrors.create(13));
            return;
        }
        // The timer starts before onLoad, so a callback made inside onLoad can already cancel it;
        // if it fires, notifyFailed gets code 19.
        timeoutTimer = new DelayTask();
        timeoutTimer.runDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFailed(AdErrors.create(19));
            }
        }, getLoadTimeout());

        try {
            Map<String, String> eventParams = WarnLog.buildParams(vendorConfig);
            eventParams.put("ad_type", vendorConfig.getAdType());
            // If getAdCount is 0 or less, ad_count is left out of the event.
            postEvent("adapter_request", eventParams, buildAdEventJson("start", vendorConfig.getAdCount(), null));

            loadStartTime = System.currentTimeMillis();
            onLoad(activity, containerView);
        } catch (Exception e) {
            notifyFailed(
                    AdErrors
                            .createWithMessage(9,
                                    "Unexpected exception " + Log.getStackTraceString(e)));

        }
    }

    public abstract void onLoad(Activity activity, ViewGroup containerView);

    /**
     * Hands the event to the main-thread handler, so TridentLogEventManager is called on that
     * thread and after this method returns.
     */
    public final void postEvent(final String event, final Map<String, String> eventParams, final JsonObject eventValue) {
        MainThreadProvider.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TridentLogEventManager.getInstance()
                        .postEvent(event, eventParams, eventValue);
            }
        });
    }

    /**
     * Does nothing after a failure; otherwise stamps clickTime, posts ad_click, reports and tracks
     * the click, then tells the listener.
     */
    public void notifyAdClicked(AbstractAd ad) {

        if (finished) {
            return;
        }
        AdLogger.debug(vendorConfig.getName() + "   AdClicked  ");
        Map<String, String> eventParams = WarnLog.buildParams(vendorConfig);
        clickTime = System.currentTimeMillis();//点击
        eventParams.put("ad_type", getVendorConfig().getAdType());
        postEvent("ad_click", eventParams, getAdClickMeta());
        EventReporter.reportClick(adId, adChance, showId, showTime, getVendorConfig(), extras);
        AcbAdsProvider.randomClickSample();
        ClickTracker.track(eventParams, getAdMetaInfo(), clickTime);
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    /**
     * Each call draws a new showId and posts the three show events; the timer cancel below happens
     * only on the first call that finds notified false.
     */
    public void notifyAdDisplayed(AbstractAd ad) {
        AdLogger.debug(vendorConfig.getName() + "   AdDisplayed  ");

        showTime = System.currentTimeMillis();
        Map<String, String> eventParams = WarnLog.buildParams(vendorConfig);
        eventParams.put("ad_type", vendorConfig.getAdType());
        showId = AppHolder.nextShowId();
        postEvent("ad_show_success", eventParams, getMeta());
        EventReporter.reportShow(adId, showId, adChance, getVendorConfig(), extras);
        postEvent("adapter_success", eventParams, buildAdEventJson("success", 1, ad));
        postEvent("ad_show_success_callback", eventParams, getMeta());

        // Marks the display for getETLVendor: end time now and result "match".
        adDisplayTime = System.currentTimeMillis();
        failureReason = "match";

        showTime = System.currentTimeMillis();//展示
        EventReporter.reportShowCallback(adId, showId, adChance, getVendorConfig(), extras);
        AcbAdsProvider.randomSample();
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (notified) {
            return;
        }
        notified = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Example: ("timeout", 0, null) gives {"type":"timeout"}; ("success", 1, ad) with meta "m"
     * gives {"type":"success","ad_count":1,"infos":["m"]}. An empty meta string leaves out
     * "infos".
     */
    public final JsonObject buildAdEventJson(String type, int count, AbstractAd adInfo) {
        JsonObject adJson = new JsonObject();
        adJson.addProperty("type", type);
        if (count > 0) {
            adJson.addProperty("ad_count", count);
        }
        if (adInfo != null) {
            JsonArray infos = new JsonArray();
            String infoStr = adInfo.getAdMetaInfo();
            if (!TextUtils.isEmpty(infoStr)) {
                infos.add(infoStr);
            }
            if (infos.size() > 0) {
                adJson.add("infos", infos);
            }
        }
        return adJson.size() > 0 ? adJson : null;
    }

    /**
     * Silenced once notifyFailed has set finished.
     */
    public void notifyAdDissmissed(AbstractAd ad) {

        if (finished) {
            return;
        }
        AdLogger.debug(vendorConfig.getName() + "   AdDissmissed  ");

        if (listener != null) {
            listener.onAdDismissed(ad);
        }
    }

    /**
     * Marks the load as settled and stops the timer without calling the listener, so a later
     * timeout or failure is ignored.
     */
    public void notifyAdLoadFinished() {
        if (notified) {
            return;
        }
        notified = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Only the first settle gets past the guard; it also sets finished. Only codes 19 ("timeout")
     * and 90 ("3rd_sdk_failed") post adapter_failed; other codes reach only the listener.
     */
    public void notifyFailed(AcbError acbError) {
        if (notified) {
            return;
        }
        notified = true;
        finished = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        AdLogger.debug(vendorConfig.getName() + ", failed:  " + acbError);

        Map<String, String> eventParams = WarnLog.buildParams(vendorConfig);
        eventParams.put("ad_type", vendorConfig.getAdType());
        if (acbError != null
                && (acbError.getCode() == 19 || acbError.getCode() == 90)) {
            String stateVal = acbError.getCode() == 19 ? "timeout" : "3rd_sdk_failed";
            postEvent("adapter_failed", eventParams, buildAdEventJson(stateVal, 0, null));
        }

        adDisplayTime = System.currentTimeMillis();
        failureReason = buildFailureReason(acbError);
        if (listener != null) {
            listener.onAdFailed(acbError);
        }
    }

    /**
     * 如果reason超过50字符则截取前50个字符
     */
    public final String buildFailureReason(AcbError acbError) {
        // Example: code 19 with description "x" gives "19#x"; a longer result keeps its first 50
        // characters.
        String reason = acbError.getCode() + "#" + acbError.getDescription();
        if (reason.length() > 50) {
            return reason.substring(0, 50);
        }
        return reason;
    }

    @Override
    public boolean equalsAd(Object o) {
        // Two ads are equal only when they are the same object.
        return this == o;
    }

    public void setAdChance(String adChance) {
        this.adChance = adChance;
    }
}
