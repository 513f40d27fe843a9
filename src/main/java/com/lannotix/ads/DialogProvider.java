/*
 * Shows a typed toast about a download task, with text, drawable and duration, and turns a
 * DialogInfo into a Dialog.
 */
package com.lannotix.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Shows the download module's toasts and builds its dialogs.
 */
public interface DialogProvider {
    void showToast(int type, Context context, DownloadTask downloadTask, String message, Drawable drawable, int duration);

    Dialog buildDialog(DialogInfo dialogInfo);
}
