/*
 * A dialog fragment with no title and the transparent dialog style. Once the activity exists, its
 * window is laid out behind the status and navigation bars. dismissAllowingStateLoss does nothing
 * when the host activity is missing, finishing or destroyed, so late dismiss calls are simply
 * dropped. applyFullScreen is static and works on any window passed to it.
 */
package com.bridator.cn.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridator.cn.R;

public class BaseFullScreenDialogFragment extends BaseDialogFragment {

    /**
     * 让窗口内容延伸到状态栏和导航栏下方，并使两者透明。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyFullScreen(Window window) {
        // Before KitKat the translucent bar flags do not exist, so the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // From Lollipop the bars can be coloured. The translucent flags are cleared, the window
        // draws the bar backgrounds itself in transparent colour, and the layout flags let content
        // reach under both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            // KitKat has no bar colour setters, so the translucent flags alone move the content
            // under the bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Activity.isDestroyed exists only from API 17, which is why the version check comes
        // first. On older devices only the null and finishing checks apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        super.dismissAllowingStateLoss();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreate because the dialog, and so its window, exists by this
        // point. It relies on getDialog() not being null, i.e. the fragment showing as a dialog.
        applyFullScreen(getDialog().getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and the theme supplies the transparent
        // look.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
