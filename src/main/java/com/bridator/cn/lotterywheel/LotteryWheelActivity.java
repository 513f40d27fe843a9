/*
 * Hosts a full-screen lottery wheel and passes its life cycle to LotteryWheelLayout: resume resets
 * the wheel, destroy releases it, and back presses go through the layout. The activity registers
 * itself as the layout's Completable, so the layout ends the screen by calling onFinished. The
 * auto-spin choice arrives as an intent extra and is false when absent.
 */
package com.bridator.cn.lotterywheel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.AppLifecycleSdk;
import com.lannotix.ads.Completable;
import com.bridator.cn.R;

public class LotteryWheelActivity extends HSAppCompatActivity implements Completable {

    public LotteryWheelLayout wheelLayout;

    @Override
    public void onBackPressed() {
        // There is no super call: the layout ignores back while the wheel spins and otherwise
        // calls onFinished.
        wheelLayout.handleBack();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppLifecycleSdk.getInstance().register(this);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lottery);

        wheelLayout = findViewById(R.id.lottery_layout);
        wheelLayout.setIconClickListener(this);
        wheelLayout.getFlLeftArrow().setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            wheelLayout.setAutoSpin(intent.getBooleanExtra("extra_is_auto_spin", false));
        }

    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the layout's reference to this activity and cancels its pending task before the
        // activity is destroyed.
        wheelLayout.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        wheelLayout.resetState();
    }
}
