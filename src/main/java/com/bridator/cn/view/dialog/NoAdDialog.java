/*
 * Shows a no-ad message with a try-again button and a close button. GetRewardNewDialog fills
 * wheelLayout before showing this dialog. Try again dismisses this dialog and then starts a spin
 * on that wheel, while close only dismisses.
 */
package com.bridator.cn.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lannotix.ads.RippleDrawableFactory;
import com.lannotix.ads.ScreenUtils;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseFullScreenDialogFragment;
import com.bridator.cn.lotterywheel.LotteryWheelLayout;

public class NoAdDialog extends BaseFullScreenDialogFragment {

    public ViewGroup rootView;
    /**
     * Set by the opener before the dialog is shown; when it is left null, try again only closes
     * the dialog.
     */
    public LotteryWheelLayout wheelLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_no_ad, container, false);
        View tryAgainView = rootView.findViewById(R.id.btn_try_again);
        // The button's ripple background is built in code rather than taken from the layout, with
        // a size from ScreenUtils.dpToPx(6.0f).
        tryAgainView.setBackground(RippleDrawableFactory.createRippleDrawable(0xFFFFB400, ScreenUtils.dpToPx(6.0f), true));
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, and only then does the wheel spin start.
                dismissAllowingStateLoss();
                // instanceof is false for null, so this check also serves as the null check.
                if (wheelLayout instanceof LotteryWheelLayout) {
                    wheelLayout.triggerSpin();
                }
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

}
