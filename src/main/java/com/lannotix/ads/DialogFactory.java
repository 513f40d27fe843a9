/*
 * Builds alert dialogs from a DialogInfo and shows them, and shows short toasts. buildDialog
 * fulfils the DialogProvider contract by delegating to the static createDialog. createDialog
 * connects the positive, negative and cancel events to the DialogInfo's listener and returns a
 * dialog that is already on screen.
 */
package com.lannotix.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogFactory implements DialogProvider {
    @Override
    public void showToast(int type, @Nullable Context context, DownloadTask downloadTask, String message, Drawable drawable, int duration) {
        // With no context there is nowhere to show the toast.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Dialog buildDialog(@NonNull DialogInfo dialogInfo) {
        return createDialog(dialogInfo);
    }

    /**
     * A null info returns null. Otherwise the dialog is displayed by builder.show() before it is
     * returned, so callers receive a visible dialog.
     */
    public static Dialog createDialog(final DialogInfo info) {
        AlertDialog dialog = null;
        if (info != null) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(info.context)
                            .setTitle(info.title)
                            .setMessage(info.message)
                            .setPositiveButton(
                                    info.positiveText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // The listener is read from info at click time rather
                                            // than when the dialog is built, so a listener
                                            // assigned to info later still receives the event.
                                            // With a null listener the click only dismisses the
                                            // dialog.
                                            final DialogInfo.Listener l = info.listener;
                                            if (l != null) {
                                                l.onPositive(dialog);
                                            }
                                        }
                                    })
                            .setNegativeButton(info.negativeText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final DialogInfo.Listener l = info.listener;
                                    if (l != null) {
                                        l.onNegative(dialog);
                                    }
                                }
                            });

            // show() both creates and displays the dialog. The touch-outside flag, the cancel
            // listener and the icon set below are applied to a dialog that is already showing.
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(info.cancelable);
            // A cancel goes to onCancel, not to either button callback. A cancel comes from a back
            // press or, when info.cancelable is true, from a touch outside the dialog.
            dialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            final DialogInfo.Listener l = info.listener;
                            if (l != null) {
                                l.onCancel(dialog);
                            }
                        }
                    });

            // The icon is set only when one is provided; otherwise the dialog keeps its default.
            if (info.icon != null) {
                dialog.setIcon(info.icon);
            }
        }
        return dialog;
    }
}
