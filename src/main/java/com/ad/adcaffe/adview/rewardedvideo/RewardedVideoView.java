/*
 * Holds one rewarded video ad, from taking its bid to launching the full-screen activity that
 * plays it. The expected order is setRewardedvideoAdListener, then requestBid (which pulls a
 * cached bid and attaches its Ad, price and buyer type), then preload (which marks the ad loaded),
 * then showAd (which records a request and starts RewardedVideoActivity through its static
 * sharedVideoView). The embedded WebView exposes this object to page script as "adcaffejava", so
 * the creative can grant the reward, show the close button or start a countdown on the activity
 * set by setActivity. Calling release clears the per-ad state and both listeners, so they must be
 * set again before reuse.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.AdcaffeRewardedVideoWebViewBridge;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.ad.adcaffe.network.AdCaffeManager;
import com.lannotix.ads.AdClickHandler;
import com.lannotix.ads.AdEventListener;
import com.lannotix.ads.AdType;
import com.lannotix.ads.BidCache;
import com.lannotix.ads.BidClient;
import com.lannotix.ads.CachedBid;
import com.lannotix.ads.ImageLoader;
import com.lannotix.ads.RewardedVideoHelper;
import com.lannotix.ads.RewardedVideoRenderer;

import java.util.UUID;

import net.vallara.ads.R;

/**
 * A view kept hidden inside the host layout. It serves as ad state holder, click target, WebView
 * host and JavaScript bridge for the activity that displays it.
 */
public class RewardedVideoView extends AdCaffeView implements AdCaffeAd, AdcaffeRewardedVideoWebViewBridge {

    public ImageView imageView;
    public RewardedVideoRenderer renderer;
    public RewardedVideoActivity activity;
    public BidRequestListener bidListener;

    /**
     * The Ad taken from the bid, or one attached by setAdDisplayed. A null value makes preload
     * fail, makes image taps do nothing and makes WebView navigations get dropped; release sets it
     * back to null.
     */
    public Ad adDisplayed;

    public boolean rewardGranted = false;
    /**
     * Copied from the ad; only values 1, 2 and 3 let preload succeed and let showAd launch the
     * activity.
     */
    public int buyerType;
    public double price;
    public String placementId = "";
    public boolean adLoaded = false;
    public AdClickHandler adClickHandler;
    public AdEventListener tracker;
    /**
     * A fresh random UUID is made on each showAd call; it goes both to the request tracker and to
     * the renderer in showPreloadedAd.
     */
    public String sessionId = "";

    /**
     * Used inside anonymous listeners, where this would refer to the listener rather than the
     * view.
     */
    public RewardedVideoView self = this;
    public RewardedvideoAdListener rewardedvideoAdListener;

    public RelativeLayout progressContainer;
    public ImageView progressImage;
    /**
     * Set by the WebView client when the creative's first navigation is reported as a click.
     */
    public boolean clicked = false;
    public TextView progressInfo;
    /**
     * Gates image taps: only a tap seen while it is 0 is dispatched. release or setClickCount(0)
     * allows another.
     */
    public int clickCount = 0;
    public RewardedVideoHelper helper;

    public ImageButton closeButton;

    public Button timerImage;
    public WebView webView;

    /**
     * Handles taps on the ad image. The click handler's callback shows the progress container,
     * with its text cleared and the spinner visible, before landing. Any exception is logged and
     * reported through onFail.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // Example: the first tap moves clickCount from 0 to 1 and dispatches; a second tap
                // finds 1 and is ignored.
                if (adDisplayed != null && clickCount == 0) {
                    clickCount++;

                    adClickHandler.dispatchClick(adDisplayed, new AdClickHandler.ClickCallback() {
                        @Override
                        public void onBeforeLanding() {
                            progressContainer.setVisibility(View.VISIBLE);
                            progressInfo.setText("");
                            showProgressSpinner();
                        }
                    });
                    rewardedvideoAdListener.onClick(self);
                }
            } catch (Exception e){
                e.printStackTrace();
                rewardedvideoAdListener.onFail(e);
            }
        }
    };

    public RewardedVideoView(Context context) {
        this(context, null);
    }

    /**
     * The type is set to REWARDEDVIDEO before init inflates the layout.
     */
    public RewardedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new BidClient.Callback() {};
        type = AdType.REWARDEDVIDEO;
        init(context, attrs);
    }

    /**
     * Looks up the bid cached for placementId. With no bid it reports onFail and stops. Otherwise
     * it copies the ad, price and buyer type, consumes the bid and reports onResponse. It expects
     * bidListener to be set already, which requestBid does.
     */
    public void fetchServerBid() {
        try {
            CachedBid bid = BidCache.getInstance().getBid(placementId);
            if (bid == null) {
                bidListener.onFail(new Exception("No reward video ad bid"));
                return;
            }
            Ad ad = bid.getAd();
            adDisplayed = ad;
            price = ad.price;
            buyerType = ad.buyertype;
            // The bid is consumed only after its values are copied into this view.
            bid.consume();

            bidListener.onResponse(self);
        } catch (Exception e) {
            e.printStackTrace();
            bidListener.onFail(e);
        }
    }

    public Ad getAdDisplayed() {
        return adDisplayed;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public RewardedVideoHelper getHelper() {
        return helper;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public WebView getWebView() {
        return webView;
    }

    public double getPrice() {
        return price;
    }

    public RewardedvideoAdListener getRewardedvideoAdListener() {
        return rewardedvideoAdListener;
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

    /**
     * Hides only the spinner image; the progress container and its text stay as they are.
     */
    public void hideProgressSpinner() {
        progressImage.setVisibility(View.GONE);
    }

    /**
     * Sets up tracking, click handling and the inflated layout. isInitSuccess records whether
     * inflation and wiring completed; requestBid, preload and showAd all check it.
     */
    public final void init(Context context, AttributeSet attrs) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        }
        // An application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, which is
        // why showAd sets that flag.
        mContext = context.getApplicationContext();
        tracker = new AdEventListener(mContext);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Hidden until RewardedVideoRenderer shows the ad in RewardedVideoActivity; never inline.
        setVisibility(View.GONE);

        BidClient boxApi = new BidClient(mContext);
        adClickHandler = new AdClickHandler(mContext, tracker);
        try {
            View root = FrameLayout.inflate(context, R.layout.rewardedvideo_layout, this);
            imageView = (ImageView) root.findViewById(R.id.rewardedvideo_View);
            imageView.setOnClickListener(clickListener);

            webView = (WebView) root.findViewById(R.id.rewardedvideo_webview);
            // JavaScript must be on, both for the creative and for the adcaffejava bridge calls.
            // The app cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, kept in the app's
            // cache directory.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheMaxSize(100 * 1024 * 1024);
            webView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.setVerticalScrollBarEnabled(false);
            // setMediaPlaybackRequiresUserGesture exists only from API 17, so it is guarded.
            // Passing false lets the video start without a tap.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            // Page script reaches this view as window.adcaffejava. From API 17 on, only methods
            // marked @JavascriptInterface are callable.
            webView.addJavascriptInterface(RewardedVideoView.this, "adcaffejava");

            closeButton = (ImageButton) root.findViewById(R.id.rewardedvideo_close_button);
            timerImage = (Button) root.findViewById(R.id.rewardedvideo_timer_image);

            progressImage = (ImageView) root.findViewById(R.id.progress_image);
            progressInfo = (TextView) root.findViewById(R.id.progress_info);

            progressContainer = (RelativeLayout) root.findViewById(R.id.progress_bar_container);

            // If the loading image fails, the error is only logged, so init still counts as
            // successful.
            try {
                ImageLoader.with(mContext)
                        .load(Integer.valueOf(R.drawable.loading))
                        .into(progressImage);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            isInitSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            isInitSuccess = false;
        }

    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    @Override
    @JavascriptInterface
    public void onPlayEnd() {

    }

    /**
     * Called from page script. It grants the reward through the attached activity and does nothing
     * if none is attached.
     */
    @Override
    @JavascriptInterface
    public void onReward() {
        if (activity != null) {
            activity.grantReward();
        }
    }

    /**
     * Runs the page's pauseVideo function through a javascript: URL; failures are logged and
     * swallowed.
     */
    @JavascriptInterface
    public void pasueVideo() {
        try {
            webView.loadUrl("javascript:pauseVideo()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a successful init and an attached ad. Buyer types 1, 2 and 3 mark the ad loaded and
     * report onLoaded, and only type 2 also tracks a load event. For example, buyertype 4 matches
     * no branch, so adLoaded stays false and onFail reports "Load rewardedvideo ad fail".
     */
    public void preload() {
        if (!isInitSuccess) {
            rewardedvideoAdListener.onFail(new Exception("rewardedvideo view init failed"));
            return;
        }
        if (adDisplayed == null) {
            rewardedvideoAdListener.onFail(new Exception("Bid not attached"));
            return;
        }

        int buyertype = adDisplayed.buyertype;
        if (buyertype == 1) {
            buyerType = buyertype;
            adLoaded = true;
            rewardedvideoAdListener.onLoaded(self);
        } else if (buyertype == 2) {
            buyerType = buyertype;
            adLoaded = true;
            tracker.trackLoad(adDisplayed);
            rewardedvideoAdListener.onLoaded(self);
        } else if (buyertype == 3) {
            buyerType = buyertype;
            adLoaded = true;
            rewardedvideoAdListener.onLoaded(self);
        }

        if (!adLoaded) {
            rewardedvideoAdListener.onFail(new Exception("Load rewardedvideo ad fail"));
        }
    }


    /**
     * Resets the per-ad state so the view can request again. Because both listeners are nulled, a
     * new RewardedvideoAdListener must be set before preload or showAd.
     */
    public void release() {
        hideProgressSpinner();
        adDisplayed = null;
        price = 0;
        adLoaded = false;
        clickCount = 0;
        progressInfo.setText("");
        rewardedvideoAdListener = null;
        bidListener = null;
    }

    /**
     * On a failed init, the passed listener gets onFail without being stored. Otherwise the
     * listener and placement are stored and the bid is fetched at once, on the caller's thread.
     */
    public void requestBid(String placementID, final BidRequestListener bidListener) {
        if (!isInitSuccess) {
            bidListener.onFail(new Exception("Rewardedvideo view init failed"));
            return;
        }
        this.bidListener = bidListener;
        this.placementId = placementID;
        fetchServerBid();
    }

    /**
     * Runs the page's resumeVideoPlay function through a javascript: URL; failures are logged.
     */
    @JavascriptInterface
    public void resumeVideo() {
        try {
            webView.loadUrl("javascript:resumeVideoPlay()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity that receives bridge calls such as onReward, showClose and
     * startCountDownCloseButton; null turns those calls into no-ops.
     */
    public void setActivity(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void setAdDisplayed(Ad ad) {
        adDisplayed = ad;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Sets the text shown under the spinner; a click and release both clear it.
     */
    public void setRedirectHint(String hint) {
        progressInfo.setText(hint);
    }

    public void setRewardedvideoAdListener(RewardedvideoAdListener rewardedvideoAdListener) {
        this.rewardedvideoAdListener = rewardedvideoAdListener;
    }

    /**
     * Reports onNoAdAvailable unless preload succeeded. Then it tracks a request with 0, the
     * screen width and height, a new session id and the placement. Buyer types 1 to 3 launch
     * RewardedVideoActivity; any other type reports onNoAdAvailable, and exceptions report onFail.
     */
    public void showAd() {
        if (!adLoaded) {
            rewardedvideoAdListener.onNoAdAvailable(self);
            return;
        }
        sessionId = UUID.randomUUID().toString();
        try {
            final int height = AdCaffeManager.getInstance(mContext).getScreenHeight();
            final int width = AdCaffeManager.getInstance(mContext).getScreenWidth();
            tracker.trackRequest(0, width, height, sessionId, placementId);

            if (!isInitSuccess) {
                rewardedvideoAdListener.onNoAdAvailable(self);
                return;
            }
            if (!adLoaded) {
                rewardedvideoAdListener.onNoAdAvailable(self);
                return;
            }

            // The renderer is created lazily here and in showPreloadedAd, so whichever runs first
            // makes the single instance.
            if (renderer == null) {
                renderer = new RewardedVideoRenderer(mContext, this);
            }

            if (buyerType == 1) {
                // The view is passed through a static field because an Intent cannot carry a View
                // object.
                RewardedVideoActivity.sharedVideoView = self;
                final Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (buyerType == 2) {
                RewardedVideoActivity.sharedVideoView = self;
                final Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (buyerType == 3) {
                RewardedVideoActivity.sharedVideoView = self;
                final Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                rewardedvideoAdListener.onNoAdAvailable(self);
            }

        } catch (Exception e) {
            e.printStackTrace();
            rewardedvideoAdListener.onFail(e);
        }
    }

    /**
     * Called from page script to reveal the close button on the attached activity, if any.
     */
    @Override
    @JavascriptInterface
    public void showClose() {
        if (activity != null) {
            activity.showCloseButton();
        }
    }

    /**
     * Renders using the sessionId from the most recent showAd together with the given render id.
     */
    public void showPreloadedAd(String renderId) {
        if (renderer == null) {
            renderer = new RewardedVideoRenderer(mContext, this);
        }
        renderer.render(sessionId, renderId);
    }

    public void showProgressSpinner() {
        progressImage.setVisibility(View.VISIBLE);
    }

    /**
     * Converts the script's seconds into milliseconds for the activity timer, so 5 becomes 5000.
     */
    @JavascriptInterface
    public void startCountDownCloseButton(long seconds) {
        if (activity != null) {
            activity.startTimer(seconds * 1000);
        }
    }

    /**
     * Routes navigations inside the creative through the click handler. Its navigationCount lives
     * as long as this client, across ads.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        private int navigationCount = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // After release() there is no ad to land on, so the navigation is dropped.
            if (adDisplayed == null) {
                return true;
            }
            // the first navigation inside the creative counts as a click
            if (navigationCount < 1) {
                rewardedvideoAdListener.onClick(self);
                clicked = true;
            }
            navigationCount++;

            // Example: on the first URL, count 0 triggers onClick and becomes 1, giving
            // shouldContinue true. On the second, the count becomes 2 and shouldContinue is false.
            // The handler's boolean is returned as-is, and true tells the WebView not to load the
            // URL itself.
            boolean shouldContinue = navigationCount < 2;
            return adClickHandler.handleWebViewClick(adDisplayed, url, shouldContinue);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }
    };

    public void notifyLoss(String adSystem, String carrier, double winnerPrice, String adID) {
    }

    /**
     * Callbacks to the host app for this view; onFail carries only the exception, not the view.
     */
    public interface RewardedvideoAdListener {
        void onClick(RewardedVideoView adView);

        void onDismiss(RewardedVideoView adView);

        void onFail(Exception e);

        void onLoaded(RewardedVideoView adView);

        void onNoAdAvailable(RewardedVideoView adView);

        void onReward(RewardedVideoView adView);

        void onShow(RewardedVideoView adView);
    }
}
