/*
 * Sets up the ad SDK, creates an interstitial ad for "show_interstitial" and runs loadAd once.
 * loadAd calls onFinish on the ad, then onFailure with a boolean callback. Only a true result
 * leads to onSuccess on the same ad, whose listener ignores every event. The ad lives in a field
 * that the anonymous callback reads back through the static getInterstitialAd.
 */
package com.bridator.cn.activity.interstitialad;

import android.os.Bundle;

import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.InterstitialAdFactory;
import com.lannotix.ads.AdInitializer;
import com.lannotix.ads.AdListener;
import com.lannotix.ads.BooleanCallback;
import com.lannotix.ads.ReportListener;
import com.bridator.cn.R;

/**
 * 插屏广告，使用 插屏广告的工厂类创建。
 */
public class InterstitialActivity extends HSAppCompatActivity {

    public ReportListener interstitialAd;

    public final int getLayoutId() {
        return R.layout.interstitial_layout;
    }

    /**
     * 加载广告的示例方法
     */
    public final void loadAd() {
        // interstitialAd stays null until onCreate assigns it from the factory, so calling loadAd
        // earlier does nothing.
        if (interstitialAd != null) {
            interstitialAd.onFinish();

            //根据回调返回的结果决定是否展示插屏
            interstitialAd.onFailure(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        //展示插屏
                        getInterstitialAd(InterstitialActivity.this).onSuccess(new AdListener() {
                            // All three listener methods are empty, so load, close and click
                            // events reach this screen but change nothing.
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdClosed() {

                            }

                            @Override
                            public void onClick() {

                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getLayoutId());

        //初始化广告SDK，传入一个当前Android的Activity即可。
        AdInitializer.init(this);
        // Created only after AdInitializer.init and before loadAd, which skips everything while
        // this field is null.
        interstitialAd = InterstitialAdFactory.create(this, "show_interstitial");
        loadAd();
    }



    /**
     * The field is read when the call is made, so the callback sees whatever ad the activity holds
     * at that moment.
     */
    public static ReportListener getInterstitialAd(InterstitialActivity activity) {
        return activity.interstitialAd;
    }
}
