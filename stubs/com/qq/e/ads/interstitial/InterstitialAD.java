package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's interstitial ad (an ad service, not served
 * here). loadAD always fills and reports onADReceive. show puts up a plain placeholder ad (a
 * full-screen dialog with the word "AD") and reports open and exposure at once, a tap as a click
 * and the dialog going away (back) as the close.
 */
public class InterstitialAD {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public final Activity activity;
    public final String posId;
    public AbstractInterstitialADListener listener;
    public Dialog dialog;

    public InterstitialAD(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (listener != null) {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder());
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    /**
     * The placeholder ad's view; a tap on it reports a click.
     */
    public TextView placeholder() {
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF00897B);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        return view;
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;
    }
}
