/*
 * Forwards the dialog's cancel and dismiss events to one optional listener after the framework has
 * handled them. It also shows itself through a transaction committed with state loss allowed.
 */
package com.bridator.cn.base;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    /**
     * When null, no one is told, but the base DialogFragment handling still runs.
     */
    public DismissListener listener;

    public interface DismissListener {
        void onCancel(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    public DismissListener getListener() {
        return listener;
    }
}
