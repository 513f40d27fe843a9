/*
 * Shows short text messages through one shared Toast that is created on first use from the
 * application context and reused afterwards. Each later message updates that same toast's text and
 * duration and shows it again. All toast work is posted to the main thread, and any exception it
 * throws is printed and swallowed.
 */
package com.lannotix.ads;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

public class ToastUtils {
    /**
     * Shared by every caller; it is null until the first show call runs on the main thread.
     */
    public static Toast toast;

    public static Toast getToast() {
        return toast;
    }

    public static Toast setToast(Toast toast) {
        ToastUtils.toast = toast;
        return toast;
    }

    public static void show(String msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final String msg, final int duration) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created once with the first message; later calls only update it.
                    if (getToast() == null) {
                        setToast(Toast.makeText(HSApplication.getContext(), msg, duration));
                        // Text toasts have no view from Android 11 on.
                        TextView v = getToast().getView() == null ? null : getToast().getView().findViewById(android.R.id.message);
                        // Centers the message text both ways when the toast has a text view.
                        if (v != null) {
                            v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        }
                    }
                    // Set even right after creation, so the same code path serves the first
                    // message and later ones.
                    getToast().setText(msg);
                    getToast().setDuration(duration);
                    getToast().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
