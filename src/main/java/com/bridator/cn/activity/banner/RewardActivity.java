/*
 * Loads and shows a rewarded ad for the "show_reward" placement as soon as the screen is created,
 * reusing the express layout.
 */
package com.bridator.cn.activity.banner;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.RewardAdLoader;
import com.bridator.cn.R;

public class RewardActivity extends HSAppCompatActivity {

    public RewardAdLoader rewardAd;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express);
        // The layout's button has no role on this screen, so GONE removes it from the layout
        // entirely.
        findViewById(R.id.button).setVisibility(View.GONE);
        rewardAd = new RewardAdLoader(this, "show_reward");
        rewardAd.loadAndShow();
    }
}
