/*
 * Sends tracking hits for the own ad views. Each track method names an event and passes it to
 * send. send builds a URL from the configured event URL, the event name, the ad's buyer id and
 * price when an ad is given, and extra key-value pairs, then fires it asynchronously. fire derives
 * an OkHttp client from the shared HttpManager client with the needed redirect setting. Failures
 * are only logged, and no caller learns the outcome.
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ad.adcaffe.Model.Ad;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tracker of the own ad views. Each event is a GET to the event URL of the config
 * (libAds.AdCaffe.EventURL; none set, none sent); click trackers are GETs to the ad's own URLs.
 */
public class AdEventListener {
    public Context context;

    public AdEventListener(Context context) {
        this.context = context;
    }

    public void trackLoad(Ad ad) {
        send("load", ad);
    }

    /**
     * A request has no ad, so the hit carries no buyer id or price.
     */
    public void trackRequest(int adType, int width, int height, String id, String placementId) {
        send("request", null, "adtype", String.valueOf(adType), "width", String.valueOf(width),
                "height", String.valueOf(height), "id", id, "placement", placementId);
    }

    public void trackImpression(Ad ad, String id, String placementId) {
        send("impression", ad, "id", id, "placement", placementId);
    }

    public void trackReward(Ad ad) {
        send("reward", ad);
    }

    public void trackClose(Ad ad) {
        send("close", ad);
    }

    public void onDeepLinkOpened(Ad ad) {
        send("deeplink_success", ad);
    }

    public void onDeepLinkFailed(Ad ad) {
        send("deeplink_failure", ad);
    }

    /** Fires one tracker URL; redirect 1 follows redirects. */
    public void trackUrl(String url, int redirect) {
        // Any redirect value other than 1 leaves redirects unfollowed.
        fire(url, redirect == 1);
    }

    private void send(String event, Ad ad, String... keyValues) {
        // The config is read on every event, so a changed event URL applies from the next hit.
        String eventUrl = RemoteConfig.getString("", "libAds", "AdCaffe", "EventURL");
        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }
        // Query parameters already on the configured URL are kept. The new ones follow in order:
        // event, then buyerid and price, then the extra pairs as given.
        Uri.Builder builder = Uri.parse(eventUrl).buildUpon().appendQueryParameter("event", event);
        if (ad != null) {
            builder.appendQueryParameter("buyerid", String.valueOf(ad.buyerid))
                    .appendQueryParameter("price", String.valueOf(ad.price));
        }
        // Arguments are read as key-value pairs; an odd trailing key has no value and is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        // Event hits always follow redirects.
        fire(builder.build().toString(), true);
    }

    private void fire(String url, boolean followRedirects) {
        try {
            // OkHttp's newBuilder shares the base client's connection pool and dispatcher, so each
            // hit builds only a light client.
            HttpManager.getInstance().client.newBuilder().followRedirects(followRedirects).build()
                    .newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AdLogger.debug(LogConstants.TAG, "track failed: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // The body is never read; closing the response releases its
                            // connection.
                            response.close();
                        }
                    });
        } catch (Exception e) {
            // Catches failures thrown before the call is queued, such as the
            // IllegalArgumentException from Request.Builder.url for a malformed URL.
            AdLogger.debug(LogConstants.TAG, "track failed: " + e);
        }
    }
}
