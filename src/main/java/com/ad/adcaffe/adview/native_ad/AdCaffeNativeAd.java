/*
 * Wraps one native ad for a placement. requestBid takes a cached bid from BidCache and reports
 * this object to the bid listener. preload copies the bid's creative text and its first image and
 * icon URLs into fields, then reports onAdLoaded. showAd or registerViewForInteraction fills or
 * binds views, records request and impression events, and attaches one shared click listener that
 * opens the deep link or the call-to-action URL and fires click trackers. The calls must come in
 * that order, because each step checks mAd or isAdLoaded set by the step before, and release
 * clears that state so the object can be reused.
 */
package com.ad.adcaffe.adview.native_ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.google.gson.Gson;
import com.lannotix.ads.AdEventListener;
import com.lannotix.ads.AdHelper;
import com.lannotix.ads.AdLoader;
import com.lannotix.ads.AdUrlUtils;
import com.lannotix.ads.BidCache;
import com.lannotix.ads.CachedBid;
import com.lannotix.ads.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdCaffeNativeAd implements AdCaffeAd {
    public NativeAdManager.NativeAdListener mListener;
    public BidRequestListener mBidRequestListener;
    public NativeAdAdapter mAdapter;

    public Context mContext;
    public AdEventListener mTracker;
    public Ad mAd;
    public double price;
    public AdHelper mHelper;
    /**
     * Counts handled clicks. The click listener acts only while this is 0, and release resets it.
     */
    public int clickCount;
    public Gson gson;
    public AdLoader mLoader;
    public String mPlacementID = "";
    /**
     * Points to this object so the anonymous listeners can pass it to callbacks, where this would
     * mean the listener itself.
     */
    public AdCaffeNativeAd mNativeAd;

    public String requestID = "";
    /**
     * Set by preload once the creatives are copied. showAd, registerViewForInteraction and every
     * creative getter check it.
     */
    public boolean isAdLoaded = false;

    /**
     * Opens the deep link with an ACTION_VIEW intent, then fires each click tracker and reports
     * the open. If any step throws, for example when no app handles the link, the failure is
     * reported and landByUrl runs instead. That way the click trackers still fire when
     * startActivity fails.
     */
    private void landByDeepLink() {
        try {
            ArrayList<String> trackers = AdUrlUtils.getClickTrackers(mAd);


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.ad.deeplink));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
            // such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            for (String tracker : trackers) {
                mTracker.trackUrl(tracker, mAd.redirect);
            }

            mTracker.onDeepLinkOpened(mAd);


        } catch (Exception e) {
            mTracker.onDeepLinkFailed(mAd);
            e.printStackTrace();
            landByUrl();
        }
    }

    /**
     * Opens the call-to-action URL in WebviewActivity under the "extra.url" extra, then fires each
     * click tracker with the ad's redirect value. It catches nothing, so a failure here reaches
     * the click listener's catch block.
     */
    private void landByUrl() {
        ArrayList<String> trackers = AdUrlUtils.getClickTrackers(mAd);

        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", Uri.parse(mAd.ad.ctaurl).toString());
        mContext.startActivity(intent);


        for (String tracker : trackers) {
            mTracker.trackUrl(tracker, mAd.redirect);
        }
    }

    /**
     * Takes an ad from AdLoader and reports this object to the bid listener along with the ad's
     * price. Load failures are only logged, so the bid listener hears nothing on error.
     */
    public AdLoader.LoadListener loaderListener = new AdLoader.LoadListener() {
        @Override
        public void onFailed(Exception error) {
            error.printStackTrace();
        }

        @Override
        public void onSuccess(Ad ad) {
            mAd = ad;
            price = ad.price;
            mBidRequestListener.onResponse(mNativeAd);
        }
    };

    /**
     * AD CREATIVES
     **/
    public String title = "", desc = "", mediaUrl = "", iconUrl = "", callToAction = "";

    /**
     * Creates its own tracker, Gson and AdLoader. The listener and adapter are set separately, as
     * NativeAdManager.fetchAd does.
     */
    public AdCaffeNativeAd(Context context) {
        this.mContext = context;
        this.mTracker = new AdEventListener(context);
        this.clickCount = 0;
        this.gson = new Gson();
        this.mLoader = new AdLoader(this.mContext);
        this.mNativeAd = this;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the first click on any bound view is handled. Later clicks are ignored until
            // release() resets clickCount, and clicks after release() find no ad and are ignored.
            if (clickCount > 0 || mAd == null)
                return;
            clickCount++;
            try {
                // Landing happens only when ctaurl is an http or https URL. Otherwise nothing
                // opens, but onAdClick is still reported.
                if ((mAd.ad.ctaurl != null && URLUtil.isHttpUrl(mAd.ad.ctaurl))
                        || URLUtil.isHttpsUrl(mAd.ad.ctaurl)) {
                    // A deep link that is null or at most one character, such as "" or "x", falls
                    // back to the web view.
                    if (mAd.ad.deeplink == null || mAd.ad.deeplink.length() <= 1)
                        landByUrl();
                    else
                        landByDeepLink();
                }

                mListener.onAdClick();
            } catch (Exception e) {
                // An exception while landing skips onAdClick and goes to onFail. clickCount stays
                // at 1, so the ad cannot be clicked again until release.
                mListener.onFail(e);
                e.printStackTrace();
            }

        }
    };

    @Override
    public void requestBid(String placementID, BidRequestListener listener) {
        this.mPlacementID = placementID;
        this.mBidRequestListener = listener;
        fetchServerBid();
    }

    @Override
    public void fetchServerBid() {
        try {
            // Looks up the bid in the shared BidCache by placement. A missing bid ends in onFail
            // with no retry.
            CachedBid bid = BidCache.getInstance().getBid(mPlacementID);
            if (null == bid) {
                mBidRequestListener.onFail(new Exception("No native ad bid"));
                return;
            }
            this.mAd = bid.getAd();
            // The price is copied here so getPrice works before preload.
            this.price = mAd.price;
            this.requestID = bid.getRequestId();

            mBidRequestListener.onResponse(this.mNativeAd);

        } catch (Exception e) {
            e.printStackTrace();
            mBidRequestListener.onFail(e);
        }
    }

    @Override
    public void preload() {
        if (mAd == null) {
            mListener.onFail(new Exception("No bid attached"));
            return;
        }

        try {
            title = parseNullableString(mAd.ad.title);
            desc = parseNullableString(mAd.ad.content);
            // Only the first URL is used. For example, urls [a, b] gives mediaUrl a. A null or
            // empty list gives "".
            mediaUrl = parseNullableList(mAd.ad.urls);
            iconUrl = parseNullableList(mAd.ad.iconurls);
            callToAction = parseNullableString(mAd.ad.ctaname);

            // isAdLoaded is set before the load event and onAdLoaded, so a listener may call
            // showAd from inside onAdLoaded.
            isAdLoaded = true;

            // A load event is recorded only for ads whose buyertype is 2.
            if(mAd.buyertype == 2){
                mTracker.trackLoad(mAd);
            }

            mListener.onAdLoaded(mNativeAd);
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }
    }

    @Override
    public void notifyLoss(String adId, String demandSource, double loseToSecondPriceUSD, String reason) {

    }


    /**
     * Any view argument may be null and is then skipped. mAdapter must be set, because its
     * material size goes into the request event; without it the call ends in onFail.
     */
    public void showAd(TextView mTitle, TextView mDesc, ImageView mImage, ImageView mIcon, Button mCTA) {
        try {

            // One session ID ties the request event to the impression event recorded below.
            String sessionId = UUID.randomUUID().toString();
            // The request is recorded before the loaded check, so it is counted even when the call
            // then fails with "No ad loaded".
            mTracker.trackRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), sessionId, mPlacementID);


            if (!isAdLoaded) {
                this.mListener.onFail(new Exception("No ad loaded"));
                return;
            }

            if (mTitle != null) mTitle.setText(title);
            if (mDesc != null) mDesc.setText(desc);

            // Without a context, the image view gets neither its picture nor the click listener.
            if (mImage != null)
                if (mContext != null) {
                    ImageLoader.with(mContext)
                            .load(mediaUrl)
                            .into(mImage);

                    mImage.setOnClickListener(clickListener);
                }

            if (mIcon != null)
                if (mContext != null) {
                    ImageLoader.with(mContext)
                            .load(iconUrl)
                            .into(mIcon);

                    mIcon.setOnClickListener(clickListener);
                }

            if (mCTA != null) {
                mCTA.setText(callToAction);
                mCTA.setOnClickListener(clickListener);
            }

            // An impression is recorded on each call, so calling showAd twice records two
            // impressions.
            mTracker.trackImpression(mAd, sessionId, mPlacementID);

            this.mListener.onShow();
        } catch (Exception e) {
            e.printStackTrace();
            this.mListener.onFail(new Exception("Load native ad failed"));
        }

    }


    /**
     * Binds the click listener to the given views without setting any text or image, for layouts
     * the app fills from the getters. The request event is recorded outside the try block, so an
     * exception there, such as from a missing adapter, reaches the caller instead of onFail.
     */
    public void registerViewForInteraction(View container, ImageView image, ImageView icon, ArrayList<View> clickable) {
        String id = UUID.randomUUID().toString();
        mTracker.trackRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), id, mPlacementID);
        if (!isAdLoaded) {
            this.mListener.onFail(new Exception("No ad loaded"));
            return;
        }

        try {
            if (image != null) {
                if (this.mContext != null) {
                    image.setOnClickListener(clickListener);
                }
            }


            if (icon != null)
                if (this.mContext != null) {
                    icon.setOnClickListener(clickListener);
                }


            if (container != null)
                container.setOnClickListener(clickListener);

            if (clickable != null)
                for (View view : clickable) {
                    view.setOnClickListener(clickListener);
                }

            mTracker.trackImpression(mAd, id, mPlacementID);

            this.mListener.onShow();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            this.mListener.onFail(new Exception("Load native ad failed"));
        }
    }

    public void unRegisterView() {

    }

    @Override
    public void release() {
        mAd = null;
        price = 0;
        isAdLoaded = false;
        clickCount = 0;
        mPlacementID = "";
        mListener = null;
        mBidRequestListener = null;
    }


    /**
     * ****************CLASS IMPLEMENTS************************
     */

    public Ad getCurrentAd() {
        return this.mAd;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public boolean isAdLoaded() {
        return isAdLoaded;
    }


    /**
     * This getter, like the other creative getters below, returns "" until preload has run and
     * again after release.
     */
    public String getIconUrl() {
        try {
            if (!isAdLoaded)
                return "";
            return iconUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getAdTitle() {
        try {
            if (!isAdLoaded)
                return "";
            return title;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getDesc() {
        try {
            if (!isAdLoaded)
                return "";
            return desc;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCallToAction() {
        try {
            if (!isAdLoaded)
                return "";
            return callToAction;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getImageUrl() {
        try {
            if (!isAdLoaded)
                return "";
            return mediaUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public NativeAdAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NativeAdAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setListener(NativeAdManager.NativeAdListener listener) {
        this.mListener = listener;
    }

    public NativeAdManager.NativeAdListener getListener() {
        return this.mListener;
    }

    public String parseNullableString(String s) {
        if (s == null)
            return "";
        return s;
    }

    /**
     * Returns the first entry, or "" for a null or empty list.
     */
    public String parseNullableList(List<String> strings) {
        if (strings == null || strings.size() == 0)
            return "";
        return strings.get(0);
    }
}
