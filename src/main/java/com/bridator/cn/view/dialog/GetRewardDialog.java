/*
 * Shows a full-screen reward dialog with the formatted Income amount as its title, a got-it button
 * and a close button. onCreate reads back the arguments that newInstance stored, and onCreateView
 * builds the views. A one-shot layout listener then starts playEnterAnimation once the root has
 * been laid out. When the animation set ends, the button starts flashing. onDestroyView stops the
 * flash, cancels the set and calls closeCallback, so the callback runs for every way the view goes
 * away, not only for the two buttons.
 */
package com.bridator.cn.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.core.view.animation.PathInterpolatorCompat;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.ScreenUtils;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseFullScreenDialogFragment;
import com.bridator.cn.view.RewardFlashButton;

public class GetRewardDialog extends BaseFullScreenDialogFragment {

    public int rate;
    public RewardFlashButton gotItButton;
    public ViewGroup rootView;
    public ImageView closeButton;
    public TextView titleView;
    public Income amount;
    public View contentView;
    public AnimatorSet animatorSet;

    public CloseCallback closeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without any arguments the amount falls back to Income.DEFAULT; with arguments but no
        // amount key, getSerializable returns null instead.
        amount = null != getArguments() ? (Income) getArguments().getSerializable("bundle_key_amount") : Income.DEFAULT;
        int currentRateV2 = null != getArguments() ? getArguments().getInt("bundle_key_rate") : 1;
        // newInstance's currentRate. Defaults to 0 when the key is absent. Only the values 1 and 2
        // change the button label below.
        rate = null != getArguments() ? getArguments().getInt("bundle_key_current_rate", 0) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getDialog() or its window can be null at this point; the catch keeps that from aborting
        // view creation, and the dialog then just opens without the custom window animation.
        try {
            getDialog().getWindow().setWindowAnimations(R.style.get_reward_dialog_animation_enter_exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_get_reward, container, false);

        contentView = rootView.findViewById(R.id.dialog_wrapper);
        gotItButton = rootView.findViewById(R.id.btn_got_it);
        // The button stays invisible until playEnterAnimation fades it in together with the
        // content.
        gotItButton.setAlpha(0f);
        if (rate == 1 || rate == 2) {
            gotItButton.setText(R.string.cash_center_first_reward_get);
        }
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        titleView = rootView.findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TG-TYPE-Regular.ttf");
        titleView.setTypeface(tf);
        closeButton = rootView.findViewById(R.id.iv_close_x);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        titleView.setText(IncomeFormatter.format(amount));
        // Waits for the first layout pass so contentView has its size before it scales around its
        // default center pivot; the listener removes itself, so the animation plays once even
        // though layout runs again later.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playEnterAnimation();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gotItButton.stop();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    /**
     * The values go into the arguments bundle so they come back after fragment recreation;
     * GetRewardNewDialog passes the max level as currentRate and 1 as currentRateV2.
     */
    public static GetRewardDialog newInstance(Income amount, int currentRate, int currentRateV2) {
        GetRewardDialog dialog = new GetRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_amount", amount);
        // currentRate (the button label) and currentRateV2 each have a key of their own, so
        // neither overwrites the other.
        bundle.putInt("bundle_key_current_rate", currentRate);
        bundle.putInt("bundle_key_rate", currentRateV2);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Runs from the layout listener once contentView and gotItButton are measured. The content
     * fades from 0 to 1 along the cubic-bezier curve and grows from 70% to 100% size, while the
     * button fades in and slides to translationY 0 from ScreenUtils.dpToPx(3.0f).
     */
    public final void playEnterAnimation() {
        Interpolator cubicBezierInterpolator = PathInterpolatorCompat.create(0.36f, 0f, 0.67f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f);
        alphaAnim.setInterpolator(cubicBezierInterpolator);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(contentView, "ScaleX", 0.7f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(contentView, "ScaleY", 0.7f, 1f);

        ObjectAnimator alphaDoubleBtnAnim = ObjectAnimator.ofFloat(gotItButton, "alpha", 0f, 1f);
        alphaDoubleBtnAnim.setDuration(400);
        ObjectAnimator translateYDoubleBtnAnim = ObjectAnimator.ofFloat(gotItButton, "translationY", ScreenUtils.dpToPx(3.0f), 0f);
        translateYDoubleBtnAnim.setDuration(360);

        // setDuration(400) on the set replaces the children's own durations, so the 360 ms
        // translation also runs for 400 ms; everything starts together after the 50 ms delay and
        // ends at 450 ms.
        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(50);
        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim, alphaDoubleBtnAnim, translateYDoubleBtnAnim);
        animatorSet.setDuration(400);
        animatorSet.start();
        // The listener is attached after start(), but with the 50 ms start delay no end event can
        // come before it is in place; the end event starts the button flash.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gotItButton.startFlash();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The caller sets an instance on the public closeCallback field; onClose is called from
     * onDestroyView.
     */
    public static abstract class CloseCallback {
        public abstract void onClose();
    }

}
