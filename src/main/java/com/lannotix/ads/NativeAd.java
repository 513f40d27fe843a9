/*
 * Base for a vendor's native ad: subclasses override the text getters, binding hooks and view
 * factories, whose defaults here return fixed text or do nothing. onExpose and onClick record a
 * timestamp, post an analytics event through postEvent and then notify the listener. doRelease
 * drops the listener before it calls the onRelease hook.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

import java.util.List;
import java.util.Map;

/**
 * A native ad of a vendor, with the texts and views its adapter gives a banner. Its exposure and
 * clicks go to its listener and are posted as events.
 */
public class NativeAd extends BaseNativeAd {

    public interface Listener {
        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);
    }

    /**
     * Null until setListener is called and again after doRelease, so every caller checks it first.
     */
    public Listener listener;

    public NativeAd(AdContext vendorConfig) {
        super(vendorConfig);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getSubtitle() {
        return "";
    }

    public String getActionText() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    /**
     * Returns null rather than the empty text the other getters return.
     */
    public String getPackageName() {
        return null;
    }

    public String getAdLabel() {
        return "AD";
    }

    /**
     * Called when a banner has filled its views with this ad.
     */
    public void onShow() {
    }

    public void bindData(AdBannerView banner) {
    }

    public void bindView(Context context, AcbNativeAdPrimaryView primaryView) {
    }

    public void fillIconView(Context context, AcbNativeAdIconView iconView) {
    }

    public void setClickViews(View mainView, List<View> clickViews) {
    }

    /**
     * Whether the banner leaves clicks to the ad itself.
     */
    public boolean isCustomClick(AdBannerView banner) {
        return false;
    }

    /**
     * Whether the ad's view goes into the banner as it is, without the vendor's container.
     */
    public boolean shouldSkipContainer(AdBannerView banner) {
        return false;
    }

    /**
     * By default mainView comes back unchanged, so the banner keeps its own view.
     */
    public View createView(AdBannerView banner, Context context, View mainView) {
        return mainView;
    }

    /**
     * The ad's own view, for an ad that draws itself.
     */
    public View createView(Context context) {
        return null;
    }

    public void onExpose() {
        showTime = System.currentTimeMillis();
        // Each exposure takes a fresh show id from AppHolder, so repeated calls post separate
        // events.
        showId = AppHolder.nextShowId();
        postEvent("ad_show_success", getMeta());
        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    public void onClick() {
        clickTime = System.currentTimeMillis();
        // Sends getAdClickMeta rather than the getMeta used for exposure.
        postEvent("ad_click", getAdClickMeta());
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public final void postEvent(String event, JsonObject meta) {
        // Params start from WarnLog's params for the vendor config and then gain ad_type and
        // ad_chance; the method is final, so every subclass posts events the same way.
        Map<String, String> params = WarnLog.buildParams(vendorConfig);
        params.put("ad_type", vendorConfig.getAdType());
        params.put("ad_chance", adChance);
        TridentLogEventManager.getInstance().postEvent(event, params, meta);
    }

    public void onRelease() {
    }

    @Override
    public void doRelease() {
        // The base release runs first, then the listener is dropped so no callback can follow, and
        // only then does the subclass hook run.
        super.doRelease();
        listener = null;
        onRelease();
    }
}
