/*
 * Static helpers acting on a given activity's fragments and window.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows the game's dialogs over an activity.
 */
public class DialogHelper {

    public static void show(Activity activity, DialogFragment dialog) {
        // activity must be a FragmentActivity or the cast throws ClassCastException; the dialog's
        // simple class name serves as its fragment tag.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public static void setFullScreen(Activity activity) {
        // The mask equals the flag, so only FLAG_FULLSCREEN is changed.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
