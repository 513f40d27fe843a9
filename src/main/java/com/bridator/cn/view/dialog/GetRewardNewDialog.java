/*
 * Shows a reward dialog with the formatted amount, a packet layout, an ad banner and a double
 * button. In onActivityCreated the packet plays a bouncing scale entrance. A placeholder's layout
 * weight is chosen from whether the packet has an ad and a button. Tapping double goes through
 * triggerReward to showRewardResult, which either credits the wallet and opens a GetRewardDialog
 * after this one closes, or swaps to NoAdDialog. The double button flashes only while the fragment
 * is resumed, and its click is cleared on handover and on destroy.
 */
package com.bridator.cn.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lannotix.ads.AdBannerView;
import com.lannotix.ads.AdLoader;
import androidx.core.view.animation.PathInterpolatorCompat;
import com.lannotix.ads.DialogHelper;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.LevelState;
import com.lannotix.ads.ViewEventListener;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseDialogFragment;
import com.bridator.cn.base.BaseFullScreenDialogFragment;
import com.bridator.cn.lotterywheel.LotteryWheelLayout;
import com.bridator.cn.view.RedPacketsLayout;
import com.bridator.cn.view.RewardFlashButton;

public class GetRewardNewDialog extends BaseFullScreenDialogFragment {
    public Income amount;
    /**
     * Held on the instance rather than in the arguments bundle; newInstance sets it.
     */
    public Context context;
    public RewardFlashButton doubleButton;
    public ViewGroup rootView;
    public ImageView closeButton;
    public TextView coinView;
    public RedPacketsLayout packLayout;
    public FrameLayout adContainer;
    /**
     * Set by the caller through setCallback; showRewardResult passes it to NoAdDialog only when it
     * is a LotteryWheelLayout.
     */
    public ViewEventListener callback;

    /**
     * Stores amount, rate and lastedCoins as arguments; onCreateView reads back amount and
     * lastedCoins, and lastedCoins defaults to 0 when there are no arguments.
     */
    public static GetRewardNewDialog newInstance(Income amount, int lastedCoins, int rate, Context context) {
        GetRewardNewDialog getRewardNewDialog = new GetRewardNewDialog();
        getRewardNewDialog.setContext(context);
        Bundle args = new Bundle();
        args.putSerializable("bundle_key_amount", amount);
        args.putInt("bundle_key_rate", rate);
        args.putInt("bundle_lasted_coins", lastedCoins);
        getRewardNewDialog.setArguments(args);
        return getRewardNewDialog;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(ViewEventListener listener) {
        callback = listener;
    }

    /**
     * The null check covers calls made before onCreateView has inflated rootView.
     */
    public final void showRootView() {
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a loaded state in AdLoader it gives way to NoAdDialog. If it is loaded but no ad is returned,
     * the root view is made visible again. Otherwise the wallet is credited and this dialog hands
     * over to the follow-up dialog.
     */
    public void showRewardResult() {
        if (AdLoader.isLoaded()) {
            if (AdLoader.getLoadedAd() != null) {
                // The max level is passed as GetRewardDialog's currentRate, so the follow-up
                // button label changes only when the max level is 1 or 2; with max level 3, for
                // example, it keeps the default label.
                int maxLevel = LevelState.getInstance().getMaxLevel();
                // The wallet is credited with the undoubled amount here; the follow-up dialog only
                // displays amount multiplied by Income("2").
                Wallet.getInstance().addAmount(amount);
                final GetRewardDialog rewardDialog = GetRewardDialog.newInstance(amount.multiply(new Income("2")), maxLevel, 1);
                // getListener() is read before setListener replaces it below. The follow-up
                // therefore inherits this dialog's original dismiss listener, not the one that
                // opens the follow-up.
                rewardDialog.setListener(getListener());
                // Both dismiss and cancel open the follow-up; clearing the double button's click
                // first stops another tap from crediting the wallet a second time.
                setListener(new BaseDialogFragment.DismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doubleButton.setOnClickListener(null);
                        DialogHelper.show(getActivity(), rewardDialog);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        doubleButton.setOnClickListener(null);
                        DialogHelper.show(getActivity(), rewardDialog);
                    }
                });
                // dismiss() throws IllegalStateException once the state has been saved; the empty
                // catch ignores that.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            } else {
                showRootView();
            }
        } else {
            // No ad to double with: this dialog gives way to NoAdDialog, whose "try again" spins
            // the wheel that opened this one.
            NoAdDialog noAdDialog = new NoAdDialog();
            // instanceof also rejects a null callback, which leaves wheelLayout null, so try again
            // then only closes NoAdDialog.
            if (callback instanceof LotteryWheelLayout) {
                noAdDialog.wheelLayout = (LotteryWheelLayout) callback;
            }
            // Unlike the dismiss() above, this dismissal is allowed after the state has been
            // saved.
            dismissAllowingStateLoss();
            DialogHelper.show(getActivity(), noAdDialog);
        }
    }

    public final void triggerReward() {
        showRewardResult();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The entrance fades the packet in linearly over 200 ms while both scales grow from 0.8 to
        // 1 on the same curve.
        ObjectAnimator enterAnim = ObjectAnimator.ofFloat(packLayout, "alpha", 0f, 1f).setDuration(200);
        enterAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator enterScaleXAnim = ObjectAnimator.ofFloat(packLayout, "scaleX", 0.8f, 1f).setDuration(200);
        enterScaleXAnim.setInterpolator(PathInterpolatorCompat.create(0.34f, 0f, 0.79f, 1f));
        ObjectAnimator enterScaleYAnim = ObjectAnimator.ofFloat(packLayout, "scaleY", 0.8f, 1f).setDuration(200);
        enterScaleYAnim.setInterpolator(PathInterpolatorCompat.create(0.34f, 0f, 0.79f, 1f));

        // Each scale step starts at the value where the previous one ended (1.1, 0.97, 1.008,
        // 0.998, 1), so the size never jumps between steps.
        ObjectAnimator pullAnimX1 = ObjectAnimator.ofFloat(packLayout, "scaleX", 1f, 1.1f).setDuration(80);
        pullAnimX1.setInterpolator(PathInterpolatorCompat.create(0.12f, 0f, 0f, 1f));
        ObjectAnimator pullAnimY1 = ObjectAnimator.ofFloat(packLayout, "scaleY", 1f, 1.1f).setDuration(80);
        pullAnimY1.setInterpolator(PathInterpolatorCompat.create(0.12f, 0f, 0f, 1f));

        ObjectAnimator pullAnimX2 = ObjectAnimator.ofFloat(packLayout, "scaleX", 1.1f, 0.97f).setDuration(160);
        pullAnimX2.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.47f, 1f));
        ObjectAnimator pullAnimY2 = ObjectAnimator.ofFloat(packLayout, "scaleY", 1.1f, 0.97f).setDuration(160);
        pullAnimY2.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.47f, 1f));

        ObjectAnimator pullAnimX3 = ObjectAnimator.ofFloat(packLayout, "scaleX", 0.97f, 1.008f).setDuration(160);
        pullAnimX3.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.83f, 1f));
        ObjectAnimator pullAnimY3 = ObjectAnimator.ofFloat(packLayout, "scaleY", 0.97f, 1.008f).setDuration(160);
        pullAnimY3.setInterpolator(PathInterpolatorCompat.create(0f, 0f, 0.83f, 1f));

        ObjectAnimator pullAnimX4 = ObjectAnimator.ofFloat(packLayout, "scaleX", 1.008f, 0.998f).setDuration(160);
        pullAnimX4.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.83f, 1f));
        ObjectAnimator pullAnimY4 = ObjectAnimator.ofFloat(packLayout, "scaleY", 1.008f, 0.998f).setDuration(160);
        pullAnimY4.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.83f, 1f));

        ObjectAnimator pullAnimX5 = ObjectAnimator.ofFloat(packLayout, "scaleX", 0.998f, 1f).setDuration(120);
        pullAnimX5.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.83f, 1f));
        ObjectAnimator pullAnimY5 = ObjectAnimator.ofFloat(packLayout, "scaleY", 0.998f, 1f).setDuration(120);
        pullAnimY5.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.83f, 1f));

        // The three sets are chained only by start delays. Set 1 runs 200 ms of entrance and then
        // an 80 ms overshoot, ending at 280 ms. Set 2 starts at 280 ms and runs two 160 ms steps,
        // ending at 600 ms. Set 3 starts at 600 ms and runs 160 + 120 ms, settling at scale 1 at
        // 880 ms. Changing any duration shifts these delays out of step.
        final AnimatorSet animatorSet1, animatorSet2, animatorSet3;
        animatorSet1 = new AnimatorSet();
        // Calling before() twice makes both pull animators start together, right after the
        // entrance group ends.
        animatorSet1.play(enterAnim).with(enterScaleXAnim).with(enterScaleYAnim).before(pullAnimX1).before(pullAnimY1);
        animatorSet1.start();
        animatorSet2 = new AnimatorSet();
        animatorSet2.setStartDelay(280);
        animatorSet2.play(pullAnimX2).with(pullAnimY2).before(pullAnimX3).before(pullAnimY3);
        animatorSet2.start();
        animatorSet3 = new AnimatorSet();
        animatorSet3.setStartDelay(600);
        animatorSet3.play(pullAnimX4).with(pullAnimY4).before(pullAnimX5).before(pullAnimY5);
        animatorSet3.start();
        // The animations start before super.onActivityCreated runs; packLayout is already set,
        // because onCreateView ran first.
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog window cancel it; the outer layout's own click handler below
        // also dismisses the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        // Inflating with a null root drops the layout params declared on the XML root.
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_get_reward_new, null);

        doubleButton = rootView.findViewById(R.id.btnDouble);
        coinView = rootView.findViewById(R.id.tv_coin);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TG-TYPE-Regular.ttf");
        coinView.setTypeface(tf);
        // The amount is read here, so it is set before coinView displays it and before
        // showRewardResult credits it.
        amount = null != getArguments() ? (Income) getArguments().getSerializable("bundle_key_amount") : Income.DEFAULT;
        int lastedCoins = null != getArguments() ? getArguments().getInt("bundle_lasted_coins") : 0;
        String lastedCoinsInfo = "最终获取" + lastedCoins;
        String incomeInfo = IncomeFormatter.format(amount);
        coinView.setText(incomeInfo);
        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
        adContainer = rootView.findViewById(R.id.ad_container);
        // A new banner view is created and added every time the view is built.
        AdBannerView adBannerView = new AdBannerView(getActivity());
        adContainer.addView(adBannerView);

        packLayout = rootView.findViewById(R.id.pack_bg_layout);
        RelativeLayout dialogLayout = rootView.findViewById(R.id.get_reward_dialog_outter_layout);
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isVisible() keeps a tap from dismissing the dialog while it is not currently
                // shown.
                if (isVisible()) {
                    dismiss();
                }
            }
        });

        // With hasButton set to true, and assuming getHasButton reports that value, only two
        // weights can follow: 1.5 when getHasAd() is false and 0 when it is true.
        packLayout.setHasButton(true);

        //修改占位控件权重
        float weight = 0;
        if (!packLayout.getHasAd() && !packLayout.getHasButton()) {
            weight = 2;
        } else if (!packLayout.getHasAd() && packLayout.getHasButton()) {
            weight = 1.5f;
        } else if (packLayout.getHasAd() && !packLayout.getHasButton()) {
            weight = 0.5f;
        } else {
            weight = 0;
        }
        // A zero height with a weight makes the placeholder take that share of the spare height;
        // these LinearLayout params require the placeholder's parent to be a LinearLayout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
        rootView.findViewById(R.id.pack_placeholder).setLayoutParams(p);

        // Clicks already arrive on the UI thread, where runOnUiThread runs the action at once.
        doubleButton.setOnClickListener(view -> {
            getActivity().runOnUiThread(() -> {
                triggerReward();
            });
        });
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the click keeps a late tap from reaching triggerReward after the fragment is
        // destroyed.
        if (doubleButton != null) {
            doubleButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // The flash runs only between onResume and onPause, so it stops whenever the fragment is
        // not in the foreground.
        doubleButton.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        doubleButton.startFlash();
    }
}
