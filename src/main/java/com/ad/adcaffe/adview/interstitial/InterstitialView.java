/*
 * Shows one cached bid as a full-screen interstitial. requestBid takes and consumes the
 * placement's bid from BidCache and reports onLoaded. showAd stores this view in a static field of
 * InterstitialActivity and starts that activity in a new task. showPreloadedAd then renders the
 * creative as a web page or an image, posts the impression and reports onShow. Taps on either
 * surface go through AdClickHandler, and release drops the ad so that later page navigations are
 * swallowed.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.lannotix.ads.AdClickHandler;
import com.lannotix.ads.AdEventListener;
import com.lannotix.ads.AdType;
import com.lannotix.ads.BidCache;
import com.lannotix.ads.CachedBid;
import com.lannotix.ads.ImageLoader;

import java.util.UUID;

import net.vallara.ads.R;

/**
 * The own interstitial, shown full screen through InterstitialActivity. Laid out like the rewarded
 * video view (rewardedvideo_layout): a web page (isadm 1) or an image, a close button and a timer.
 * Taps on the image and navigations in the page go to AdClickHandler, as in the rewarded video.
 */
public class InterstitialView extends AdCaffeView {

    public ImageView imageView;
    public WebView webView;
    public ImageButton closeButton;
    public Button timerImage;
    /**
     * Set from outside through setActivity; nothing in this class reads it.
     */
    public InterstitialActivity activity;
    public InterstitialAdListener interstitialAdListener;
    public AdEventListener tracker;
    public AdClickHandler adClickHandler;
    public Ad adDisplayed;
    public String placementId = "";
    /**
     * Replaced with a fresh UUID on each showAd and sent as the impression's id.
     */
    public String sessionId = "";

    public InterstitialView(Context context) {
        this(context, null);
    }

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = AdType.INTERSTITIAL;
        // The application context outlives any activity; starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which showAd sets.
        mContext = context.getApplicationContext();
        tracker = new AdEventListener(mContext);
        adClickHandler = new AdClickHandler(mContext, tracker);
        try {
            // Inflates the layout into this frame. Any failure here, such as a missing view id,
            // leaves isInitSuccess false, and requestBid then always fails.
            View root = FrameLayout.inflate(context, R.layout.rewardedvideo_layout, this);
            imageView = (ImageView) root.findViewById(R.id.rewardedvideo_View);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adClickHandler.dispatchClick(adDisplayed, new AdClickHandler.ClickCallback() {
                        @Override
                        public void onBeforeLanding() {
                        }
                    });
                }
            });
            webView = (WebView) root.findViewById(R.id.rewardedvideo_webview);
            // JavaScript must be on for the pauseVideo and resumeVideo calls below to reach the
            // page.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // The counter lives as long as this view, so it keeps counting across ads shown in
                // the same view. For example, the first navigation makes it 1 and passes true, and
                // the second makes it 2 and passes false. Returning true cancels the WebView's own
                // load.
                private int navigationCount = 0;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The page's first navigation is the click, as in the rewarded video. After
                    // release() there is no ad, and the navigation is dropped.
                    return adDisplayed == null || adClickHandler.handleWebViewClick(adDisplayed, url, ++navigationCount < 2);
                }
            });
            closeButton = (ImageButton) root.findViewById(R.id.rewardedvideo_close_button);
            timerImage = (Button) root.findViewById(R.id.rewardedvideo_timer_image);
            // The layout's progress bar is never shown for the interstitial.
            root.findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
            isInitSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInitSuccess = false;
        }
    }

    /** Takes the placement's bid from BidCache; with none (or a failed init) onFail is called. */
    public void requestBid(String placementID, InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
        this.placementId = placementID;
        // The bid is read before the init check, but it is consumed only when init succeeded and a
        // bid exists.
        CachedBid bid = BidCache.getInstance().getBid(placementID);
        if (!isInitSuccess || bid == null) {
            listener.onFail(new Exception("No interstitial ad bid"));
            return;
        }
        adDisplayed = bid.getAd();
        bid.consume();
        // onLoaded runs synchronously inside requestBid.
        listener.onLoaded(this);
    }

    /** Hands this view to InterstitialActivity and starts it. */
    public void showAd() {
        if (adDisplayed == null) {
            interstitialAdListener.onFail(new Exception("No ad loaded"));
            return;
        }
        // Each show gets a new session id, so two shows of the same ad are told apart in
        // impressions.
        sessionId = UUID.randomUUID().toString();
        // A static hand-off. A second showAd before the activity reads the field replaces the view
        // it will show.
        InterstitialActivity.interstitialView = this;
        Intent intent = new Intent(mContext, InterstitialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Needs adDisplayed, so it runs after requestBid. The parameter, not the placementId field, is
     * the placement sent with the impression.
     */
    public void showPreloadedAd(String placementId) {
        // For example, urls ["a", "b"] renders "a".
        String url = adDisplayed.ad.urls == null || adDisplayed.ad.urls.isEmpty() ? "" : adDisplayed.ad.urls.get(0);
        // With isadm 1 the creative is a page and the image view is hidden. Any other value loads
        // the URL as an image and hides the WebView.
        if (adDisplayed.isadm == 1) {
            imageView.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            ImageLoader.with(mContext).load(url).into(imageView);
        }
        // The impression is posted when rendering starts, without waiting for the page or image to
        // finish loading.
        tracker.trackImpression(adDisplayed, sessionId, placementId);
        if (interstitialAdListener != null) {
            interstitialAdListener.onShow(this);
        }
    }

    public void pauseVideo() {
        try {
            // Calls the page's own pauseVideo function; any exception is printed and swallowed.
            webView.loadUrl("javascript:pauseVideo()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeVideo() {
        try {
            // Calls the page's resumeVideoPlay function; any exception is printed and swallowed.
            webView.loadUrl("javascript:resumeVideoPlay()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clears the ad and the listener; a new requestBid is needed before the next show. */
    public void release() {
        // With adDisplayed null, the WebView client cancels every navigation and showAd fails.
        adDisplayed = null;
        interstitialAdListener = null;
    }

    public void setActivity(InterstitialActivity activity) {
        this.activity = activity;
    }

    public Ad getAdDisplayed() {
        return adDisplayed;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public Button getTimerImage() {
        return timerImage;
    }

    public AdEventListener getTracker() {
        return tracker;
    }

    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    /**
     * onLoaded and onFail come from requestBid, onFail also from showAd, and onShow from
     * showPreloadedAd; this class never calls onDismiss.
     */
    public interface InterstitialAdListener {
        void onLoaded(InterstitialView adView);

        void onShow(InterstitialView adView);

        void onDismiss(InterstitialView adView);

        void onFail(Exception e);
    }
}
