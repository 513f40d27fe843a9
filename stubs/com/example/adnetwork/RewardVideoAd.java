package com.example.adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the rewarded-video ad network behind the mediation (an ad service, not served
 * here). A load always fills. show puts up a plain placeholder ad (a full-screen dialog in a solid
 * colour with the word "AD"): it reports the display at once, a tap as a click, the reward once
 * the ad has run REWARD_DELAY_MS, and the close when the dialog goes away (back). An ad shows only
 * once: a second show, or a show on a finishing activity, reports a display failure.
 */
public class RewardVideoAd {
    public static final long REWARD_DELAY_MS = 5000L;

    public interface LoadListener {
        void onLoaded(RewardVideoAd ad);

        void onFailed(int code, String message);
    }

    public interface ShowListener {
        void onShown();

        void onReward(int amount);

        void onClicked();

        void onClosed();

        void onShowFailed(int code, String message);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public final String unitId;
    public boolean shown;

    public RewardVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public static void load(String unitId, final LoadListener listener) {
        final RewardVideoAd ad = new RewardVideoAd(unitId);
        handler.post(() -> listener.onLoaded(ad));
    }

    public void show(Activity activity, final ShowListener listener) {
        if (shown || activity == null || activity.isFinishing()) {
            listener.onShowFailed(1, shown ? "ad already shown" : "no activity to show in");
            return;
        }
        shown = true;
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF3949AB);
        view.setOnClickListener(v -> listener.onClicked());
        final Runnable reward = () -> listener.onReward(1);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            listener.onClosed();
        });
        dialog.show();
        listener.onShown();
        handler.postDelayed(reward, REWARD_DELAY_MS);
    }
}
