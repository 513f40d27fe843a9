/*
 * A plain holder whose public fields the caller fills before the dialog is built. Its Listener
 * hears positive, negative and cancel events, each with the DialogInterface involved.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * What a dialog shows and the listener told of its buttons and cancel.
 */
public class DialogInfo {
    public Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public boolean cancelable;
    public Drawable icon;
    public Listener listener;

    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
