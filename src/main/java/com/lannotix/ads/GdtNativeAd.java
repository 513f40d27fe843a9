/*
 * Wraps one native ad item from the ad SDK as a NativeAd, forwarding its exposure and click events
 * to the base class and reading title, text, image and icon from it. The constructor registers
 * lifecycle callbacks: a resumed filtered activity resumes the ad and its video, a destroyed
 * filtered one releases it. createView wraps the caller's view in a NativeAdContainer and binds
 * the ad, its click views and, for pattern type 2, the MediaView made by bindView, so bindView and
 * setClickViews should run first. After doRelease, adData is null.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class GdtNativeAd extends NativeAd {
    public NativeUnifiedADData adData;
    public MediaView mediaView;
    /**
     * Starts true but the constructor overwrites it from the videoStartMuted setting;
     * buildVideoOption reads it.
     */
    public boolean videoMuted = true;
    /**
     * Set by setClickViews and handed to bindAdToView in createView; stays null if setClickViews
     * never ran or ran after release.
     */
    public List<View> clickViews;

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public GdtNativeAd(AdContext adContext, NativeUnifiedADData adData) {
        super(adContext);
        // Reads videoStartMuted from the config under the ad context's title, defaulting to muted.
        this.videoMuted = ConfigReader.getBoolean(adContext.getTitle(), true, new String[]{"videoStartMuted"});
        this.adData = adData;
        // Exposure is forwarded to onExpose and clicks to onClick; status and error events are
        // ignored.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AdLogger.log("testOnShow:", "onShow");

                GdtNativeAd.this.onExpose();
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADError(AdError error) {

            }

            @Override
            public void onADClicked() {
                AdLogger.log("AcbGdtNativeAd", "AcbGdtNativeAd onADClicked");
                GdtNativeAd.this.onClick();
            }
        });
        //注册Acitivity声明周期监听器回调
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Application application = AppHolder.getApplication();
                // Unregisters on any activity's destruction, filtered or not, so after the first
                // destroyed activity no further resume or destroy events reach this ad.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                // release the ad when a filtered activity is destroyed
                if (ActivityFilter.getInstance().isFiltered(activity.getComponentName().getClassName())) {
                    GdtNativeAd.this.doRelease();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only activities whose class name ActivityFilter accepts resume the ad and its
                // video; others are ignored.
                if (ActivityFilter.getInstance().isFiltered(activity.getComponentName().getClassName())) {
                    GdtNativeAd.this.adData.resume();
                    GdtNativeAd.this.adData.resumeVideo();

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        };

        // The application holds these callbacks, and through them this ad, until some activity is
        // destroyed or the ad is released.
        Application application = AppHolder.getApplication();
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

    }

    @Override
    public String getActionText() {
        // Maps the SDK app status to a button label; non-app ads and unknown statuses show 查看详情
        // (view details). E.g. status 4 with progress 37 returns 下载中37%, while progress 0 returns
        // 下载中 with no percent.
        if (this.adData == null) {
            return "……";
        } else if (!this.adData.isAppAd()) {
            return "查看详情";
        } else {
            switch (this.adData.getAppStatus()) {
                case 0:
                    return "点击下载";
                case 1:
                    return "点击启动";

                case 2:
                    return "点击更新";
                case 4:
                    if (this.adData.getProgress() > 0) {
                        return "下载中" + this.adData.getProgress() + "%";
                    }
                    return "下载中";

                case 8:
                    return "下载完成";
                case 16:
                    return "下载失败,点击重试";

                default:
                    return "查看详情";
            }
        }
    }

    @Override
    public String getIconUrl() {
        // After doRelease these getters return empty strings instead of reaching the SDK object.
        return this.adData == null ? "" : this.adData.getIconUrl();
    }

    @Override
    public String getDescription() {
        return this.adData == null ? "" : this.adData.getDesc();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void doRelease() {
        // The base release runs first; then the listener is cleared before destroy and adData is
        // nulled, so later calls on this ad see the released state.
        super.doRelease();
        // A released ad has nothing to resume when a later activity resumes.
        AppHolder.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        if (this.adData != null) {
            this.adData.setNativeAdEventListener(null);
            this.adData.destroy();
            this.adData = null;
        }
        if (this.mediaView != null) {
            this.mediaView = null;
        }
    }

    @Override
    public String getImageUrl() {
        return this.adData == null ? "" : this.adData.getImgUrl();
    }

    @Override
    public String getTitle() {
        return this.adData == null ? "" : this.adData.getTitle();
    }

    @Override
    public String getPackageName() {
        // No package name is exposed for this ad.
        return null;
    }

    @Override
    public void bindData(AdBannerView banner) {
        super.bindData(banner);
    }

    @Override
    public void bindView(Context context, AcbNativeAdPrimaryView primaryView) {
        // pattern type 2 is shown in a MediaView
        if (adData != null && adData.getAdPatternType() == 2) {
            // Kept in the field so createView can bind the video to this same view later.
            mediaView = new MediaView(context);
            primaryView.setAdView(mediaView);
        } else {
            // Other pattern types use the base image view, stretched to fill with FIT_XY.
            super.bindView(context, primaryView);
            ImageView imageView = primaryView.getNormalImageView();
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            }

        }
    }

    @Nullable
    public VideoOption buildVideoOption(boolean downloadOnly, int autoPlayPolicy) {
        VideoOption videoOption = null;
        if (!downloadOnly) {
            VideoOption.Builder builder = new VideoOption.Builder();
            switch (autoPlayPolicy) {
                case 0:
                    builder.setAutoPlayPolicy(0);
                    break;
                case 1:
                    builder.setAutoPlayPolicy(1);
                    break;
            }
            builder.setAutoPlayMuted(videoMuted);
            videoOption = builder.build();
        }
        return videoOption;
    }

    /**
     * Passed to bindMediaView; every callback is empty, so video events arrive but nothing is done
     * with them.
     */
    public NativeADMediaListener mediaListener = new NativeADMediaListener() {

        @Override
        public void onVideoInit() {

        }

        @Override
        public void onVideoLoading() {

        }

        @Override
        public void onVideoReady() {

        }

        @Override
        public void onVideoLoaded(int i) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoCompleted() {

        }

        @Override
        public void onVideoError(AdError adError) {

        }

        @Override
        public void onVideoStop() {

        }

        @Override
        public void onVideoClicked() {

        }
    };

    @Override
    public void setClickViews(View mainView, List<View> clickViews) {
        // Once the ad is released, click views are not stored.
        if (adData == null) {
            return;
        }

        this.clickViews = clickViews;
    }

    @Override
    public boolean isCustomClick(AdBannerView adBannerView) {
        return false;
    }

    @Override
    public View createView(AdBannerView view, Context context, View mainView) {
        // When the base class skips the container, its own createView is used and the ad is not
        // bound here.
        if (this.shouldSkipContainer(view)) {
            return super.createView(view, context, mainView);
        }
        NativeAdContainer container = new NativeAdContainer(context);
        // The main view keeps its width and height inside the container, or wraps its content if
        // it has no layout params.
        ViewGroup.LayoutParams lp = mainView.getLayoutParams();
        container.addView(mainView, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width,
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        // adData is used without a null check, so this must run before doRelease.
        adData.bindAdToView(context, container, null, clickViews);

        // Video is bound only when the banner has a primary view and the ad is pattern type 2;
        // buildVideoOption(false, 1) always returns an option with policy 1.
        if (view.getAdPrimaryView() != null) {
            if (adData.getAdPatternType() == 2) {
                adData.bindMediaView(mediaView,
                        buildVideoOption(false, 1),
                        mediaListener);
            }
        }

        return container;
    }

    @Override
    public String getAdLabel() {
        // Every instance reports an empty ad label.
        return "";
    }
}
