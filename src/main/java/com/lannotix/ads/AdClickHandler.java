/*
 * Routes a click on an ad to one landing action: an external deep link, the in-app WebviewActivity
 * showing a URL, or an APK download. dispatchClick makes the first choice from the ad's ctatype,
 * buyertype, buyerid and deeplink fields. handleWebViewClick handles URLs reached later inside the
 * web view. Every successful landing also sends the ad's click tracker URLs to the listener, and
 * deep-link attempts are reported as opened or failed. redirectCount is shared state that limits
 * tracking on the web-URL path to one report per handler.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;

import java.util.Locale;

/**
 * 广告点击行为统一处理器
 */
public class AdClickHandler {
    /**
     * Every intent started from this context carries FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when the context is not an Activity.
     */
    public Context context;
    public AdEventListener listener;

    /**
     * Called only in the buyertype 3 branch of dispatchClick, just before the web view opens, so
     * other branches accept a null callback.
     */
    public interface ClickCallback {
        void onBeforeLanding();
    }

    public AdClickHandler(Context context, AdEventListener listener) {
        this.context = context;
        this.listener = listener;
        new Handler(context.getMainLooper());
    }

    /**
     * Moves from 0 to 1 on the first openWebUrl call and is never reset here, so later openWebUrl
     * calls on the same handler skip tracking.
     */
    public int redirectCount = 0;

    /**
     * The empty fallback means a failed deep link always falls back to openLandingPage with the
     * ad's ctaurl.
     */
    public final void handleClick(Ad ad) {
        openDeepLinkOrFallback(ad, "");
    }

    /**
     * Sends each tracker URL with the ad's redirect value, in the order AdUrlUtils returns them.
     */
    public final void trackRedirects(Ad ad) {
        for (String url : AdUrlUtils.getClickTrackers(ad)) {
            listener.trackUrl(url, ad.redirect);
        }
    }

    /**
     * Used for download-type ads: it opens the deep link when one exists, and otherwise, or when
     * launching it throws, it reports the trackers and starts the APK download.
     */
    public final void openDeepLink(Ad ad) {
        AdLogger.debug("Constant.LOG_TAG", "dealCtaTypeTwoDownload  ");
        if (!TextUtils.isEmpty(ad.ad.deeplink)) {
            try {
                AdLogger.debug(LogConstants.TAG, "handle deep link.");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.ad.deeplink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Trackers are reported only after startActivity succeeds, so a failed launch is
                // reported once, through trackAndDownload in the catch block.
                trackRedirects(ad);
                listener.onDeepLinkOpened(ad);
            } catch (Exception e) {
                listener.onDeepLinkFailed(ad);
                AdLogger.debug(LogConstants.TAG, "No app can handle deep link.");
                e.printStackTrace();
                // 没有应用处理 deep link，继续下载
                trackAndDownload(ad);
            }
        } else {
            trackAndDownload(ad);
        }
    }

    /**
     * Reports trackers before starting the download, so a download that throws still leaves the
     * click counted.
     */
    public final void trackAndDownload(Ad ad) {
        trackRedirects(ad);
        downloadFile(ad);
    }

    /**
     * The ad's ctaurl is the file URL, and description and appname are passed along with it.
     */
    public final void downloadFile(Ad ad) {
        ApkDownloader.download(context, ad.ad.ctaurl, ad.ad.description, ad.ad.appname);
    }

    /**
     * The order of checks decides the action: ctatype 2 with downloads enabled wins over any
     * buyertype. For example, ctatype 2, buyertype 3 and buyerid 1 with downloads disabled falls
     * through to the buyerid 1 web-view branch. A buyertype other than 1, 2 or 3 does nothing, and
     * a null ad is ignored.
     */
    public void dispatchClick(Ad ad, ClickCallback clickCb) {
        if (ad == null) {
            return;
        }

        AdLogger.debug(LogConstants.TAG, "dealImageViewDownLoadClick ctatype =" + ad.ctatype + "; buyertype" + ad.buyertype + "; buyerid" + ad.buyerid);
        if (ad.ctatype == 2 && AdUtils.isDownloadEnabled(context)) {
            openDeepLink(ad);
        } else if (ad.buyertype == 3 && ad.buyerid == 1) {
            // An empty or null ctaurl opens nothing and reports no trackers.
            if (ad.ad.ctaurl != null && ad.ad.ctaurl.length() > 0) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
                context.startActivity(intent);
                trackRedirects(ad);
            }
        } else if (ad.buyertype == 3) {
            if (ad.ad.ctaurl != null && URLUtil.isHttpUrl(ad.ad.ctaurl)
                    || URLUtil.isHttpsUrl(ad.ad.ctaurl)) {
                clickCb.onBeforeLanding();
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
                context.startActivity(intent);
                trackRedirects(ad);
            }
        } else if (ad.buyertype == 1) {
            // A deeplink of one character counts as absent and goes to the landing page.
            if (ad.ad.deeplink != null && ad.ad.deeplink.length() > 1) {
                handleClick(ad);
            } else {
                openLandingPage(ad);
            }
        } else if (ad.buyertype == 2) {
            if (ad.ad.deeplink != null && ad.ad.deeplink.length() > 1) {
                handleClick(ad);
            } else {
                openLandingPage(ad);
            }
        }
    }

    /**
     * No null check is made on ctaurl here, so callers reach this only through the deep-link
     * failure path or the buyertype 1 and 2 branches.
     */
    public final void openLandingPage(Ad ad) {
        AdLogger.debug(LogConstants.TAG, "landByUrl  ");
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
        context.startActivity(intent);
        trackRedirects(ad);
    }

    public final void openDeepLinkOrFallback(Ad ad, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.ad.deeplink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            trackRedirects(ad);
            listener.onDeepLinkOpened(ad);
        } catch (Exception e) {
            listener.onDeepLinkFailed(ad);
            e.printStackTrace();

            // A null or empty fallback means the ad's own ctaurl is opened; otherwise the given
            // URL opens through openWebUrl.
            if (TextUtils.isEmpty(fallbackUrl)) {
                openLandingPage(ad);
            } else {
                openWebUrl(ad, fallbackUrl);
            }
        }
    }

    public final void openWebUrl(Ad ad, String url) {
        AdLogger.debug(LogConstants.TAG, "landWebUrl = " + url);

        // 仅第一次打开时上报点击
        if (redirectCount == 0) {
            trackRedirects(ad);
            redirectCount++;
        }

        Intent intent = new Intent(context, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", url);
        context.startActivity(intent);
    }

    /**
     * Returns false only for a download-type ad whose URL is not an APK; every other path handles
     * the URL here and returns true.
     */
    public boolean handleWebViewClick(Ad ad, String url, boolean isFirst) {
        AdLogger.debug(LogConstants.TAG, "dealWebViewClick = " + url + "isFirst =" + isFirst);
        if (ad.ctatype == 2 && AdUtils.isDownloadEnabled(context)) {
            // Tracking happens before the APK test, so the first URL is counted even when the
            // method then returns false.
            if (isFirst) {
                AdLogger.debug(LogConstants.TAG, " track click ");
                trackRedirects(ad);
            }
            if (!url.toLowerCase(Locale.ENGLISH).split("\\?")[0].endsWith(".apk")) {
                return false;
            }

            String message = "url:" + ad.ad.ctaurl;
            // Downloads the URL the web view reached, not the ad's ctaurl.
            ApkDownloader.download(context, url, ad.ad.description, ad.ad.appname);
        } else {

            // The one-character rule for deeplinks matches dispatchClick; on a failed deep link
            // the current URL becomes the fallback.
            if (ad.ad.deeplink != null && ad.ad.deeplink.length() > 1) {
                openDeepLinkOrFallback(ad, url);
            } else {
                openWebUrl(ad, url);
            }
        }
        return true;
    }
}
