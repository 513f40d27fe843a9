/*
 * Shows one native ad for the "show_native" placement. onCreate sets the layout, looks up the
 * content container and close button, then activates the placement and takes one ad from the
 * shared pool. If the pool is empty the activity finishes at once. Otherwise a NativeAdBinder ties
 * the ad to the container and close button and is kept in nativeAd.
 */
package com.bridator.cn.activity.nativead;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.ItemHolder;
import com.lannotix.ads.Loadable;
import com.lannotix.ads.NativeAdBinder;
import com.lannotix.ads.NativeAdManager;
import com.lannotix.ads.NativeAdPool;
import com.bridator.cn.R;

public class NativeActivity extends HSAppCompatActivity {

    public Loadable nativeAd;
    public FrameLayout contentContainer;
    public TextView closeButton;

    public final int getLayoutId() {
        return R.layout.interstitial_layout;
    }

    /**
     * Must run before loadNativeAd, because showAd passes these two views to the binder.
     */
    public final void bindViews() {
        contentContainer = findViewById(R.id.content_container);
        closeButton = findViewById(R.id.ad_close);
    }


    public final void loadNativeAd() {
        // Activates this placement and requests one native ad for it; the poll below can still
        // come back empty if none is ready yet.
        NativeAdManager.activateAndPreload(1, "show_native");

        //获取一条可用的广告，然后通过native ad创建一个view。
        final ItemHolder ad = NativeAdPool.getInstance().pollNativeAd();

        // A null poll means no ad was ready. Finishing here keeps an empty screen from staying
        // open.
        if (ad == null) {
            //没有可用广告时直接关闭页面
            finish();
            return;
        }

        //显示广告
        showAd(ad, contentContainer, closeButton);
    }

    //在layout指定位置添加展示Native的view
    public final void showAd(ItemHolder ad, FrameLayout contentContainer, View closedButton) {
        // The binder gets this activity and both views. The parameters shadow the fields of the
        // same names.
        nativeAd = new NativeAdBinder(this, ad, contentContainer, closedButton);
        nativeAd.setEnabled(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());
        bindViews();
        // Order matters: bindViews comes first, or the binder would receive null views.
        loadNativeAd();
    }
}
