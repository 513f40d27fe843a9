/*
 * Shows the coins earned while the app was closed and pays them into the shared wallet. initData
 * reads the saved state and multiplies the income rate by the whole seconds since that save.
 * initViews then shows the amount and its double and starts loading a rewarded ad for the
 * idle-income placement. Closing the dialog pays the plain amount. Tapping the loaded ad dismisses
 * the dialog without paying, and the double is paid when the ad closes, only if a reward arrived.
 * Both payment paths cast the static appContext to MiningActivity, so the host must be that
 * screen.
 */
package com.bridator.cn.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lannotix.ads.AcbError;
import com.lannotix.ads.AcbRewardAdLoaderWrapper;
import com.lannotix.ads.RewardLoadError;
import com.lannotix.ads.AdManager;
import com.lannotix.ads.Analytics;
import com.lannotix.ads.ImageViewUtil;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.InstanceState;
import com.lannotix.ads.InstanceStateStore;
import com.lannotix.ads.RewardAdWrapper;
import com.lannotix.ads.SoundManager;
import com.lannotix.ads.TimeUtil;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;
import com.bridator.cn.game.MiningActivity;

import java.util.List;

public class OfflineRevenueDialog extends DialogFragment {

    /**
     * Set by newInstance and again by onCreate to the dialog's host, so a dialog the system
     * restores uses its new screen. It is the mine screen: the ad shows in it, and each payment
     * updates its coin bar.
     */
    public static Context appContext;

    /**
     * Wallet singleton, set in initData; both payment paths add to it and pass its new total to
     * the host's coin bar.
     */
    public Wallet coinsStore;
    public TextView adCoinsText;
    /**
     * Computed in initData and shown by initViews, so initData has to run first.
     */
    public String durationText;
    public TextView durationView;
    public TextView coinsText;
    /**
     * Starts at zero, so a missing save or income rate pays nothing and shows a zero amount.
     */
    public Income coins = new Income(0);
    public ProgressBar adProgress;
    public SoundManager soundManager;
    /**
     * Holds the loader while a load runs; each callback outcome sets it back to null.
     */
    public AcbRewardAdLoaderWrapper adLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.managers_dialog);
        appContext = requireActivity();
        soundManager = SoundManager.getInstance(appContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A DialogFragment shown as a dialog has its Dialog by onCreateView. Inflating against the
        // window's content view gives the root its layout params without attaching it.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.offline_revenue_layout, window.findViewById(android.R.id.content), false);
        // The window's own background is cleared so only the layout's drawn shape shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must precede initViews, which reads coins and durationText.
        initData();
        initViews(view);
        return view;
    }

    /**
     * The context is stored before the fragment exists; onCreate replaces it with the real host.
     */
    public static OfflineRevenueDialog newInstance(Context context) {
        appContext = context;
        return new OfflineRevenueDialog();
    }

    /**
     * Example: rate 5 per second, saved 90,500 ms ago gives 90,500 / 1000 = 90 whole seconds and
     * 450 coins; the 500 ms remainder is dropped. With no state or no rate, awayTime stays 0 and
     * the duration is formatted from zero.
     */
    public final void initData() {
        coinsStore = Wallet.getInstance();
        long awayTime = 0;
        InstanceState homeScreenModel = InstanceStateStore.load(appContext);
        if (homeScreenModel != null && homeScreenModel.getIncomeRate() != null) {
            // income earned while away: rate multiplied by the seconds since the last save
            awayTime = System.currentTimeMillis() - homeScreenModel.getSaveTime();
            coins = homeScreenModel.getIncomeRate().multiply(new Income(String.valueOf(awayTime / 1000L)));
        }
        durationText = TimeUtil.formatDuration(awayTime);
    }

    @SuppressLint({"StringFormatMatches", "WrongConstant"})
    public final void initViews(View view) {
        durationView = view.findViewById(R.id.duration_text);
        durationView.setText(durationText);
        coinsText = view.findViewById(R.id.offline_Coins);
        coinsText.setText(IncomeFormatter.format(coins));
        adCoinsText = view.findViewById(R.id.ad_Coins);
        // The ad button stays inert until a load succeeds; onSuccess turns it on.
        adCoinsText.setClickable(false);
        adProgress = view.findViewById(R.id.show_ad_progress);
        TextView doubleCoins = view.findViewById(R.id.offline_coinsX2);
        // The doubled figure fills the ad_coin format string, e.g. 450 becomes 900. It matches
        // what onAdClosed pays on a reward.
        String doubleStr = String.format(getResources().getString(R.string.ad_coin), IncomeFormatter.format(coins.multiply(new Income("2"))));
        doubleCoins.setText(doubleStr);
        // The preload and getLoader calls use the same placement name that the load draws from.
        AdManager.preload("IA_APP_IdleIncome");
        adLoader = AdManager.getLoader("IA_APP_IdleIncome");
        adLoader.load(new AdLoadCallback());
        ImageView closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(v -> {
            soundManager.playClick();
            // Pays the base amount once per tap, then hands the new total to the host's coin bar.
            coinsStore.addAmount(coins);
            ((MiningActivity) appContext).updateSumCoins(coinsStore.getAmount());
            dismiss();
        });
        ImageViewUtil.applyPressEffect(closeButton);
    }

    /**
     * One instance per load. Its rewarded flag is shared with the AdViewCallback made for that
     * load's ad.
     */
    public class AdLoadCallback implements AcbRewardAdLoaderWrapper.LoadCallback {
        public boolean rewarded;

        public AdLoadCallback() {
            rewarded = false;
        }

        @Override
        public void onSuccess(List<RewardAdWrapper> ads) {
            adLoader = null;
            // The button turns clickable even when the list is empty, but a click listener is
            // attached only when there is an ad.
            adCoinsText.setText(R.string.show_ad);
            adCoinsText.setClickable(true);
            adProgress.setVisibility(View.GONE);
            if (ads != null && !ads.isEmpty()) {
                RewardAdWrapper ad = ads.get(0);
                ad.setRewardAdListener(new AdViewCallback());
                adCoinsText.setOnClickListener(v -> {
                    soundManager.playClick();
                    Analytics.logEvent("CoinsPage_Video_Ad_Chance");
                    // The ad shows on the host activity and the dialog is dismissed. The listener
                    // set above still reads this fragment's coins and wallet when the ad ends.
                    ad.show((Activity) appContext);
                    dismiss();
                    Analytics.logEvent("MainPage_DoubleIdleAward_Clicked");
                });
            }
        }

        @Override
        public void onFailure(@Nullable RewardLoadError error) {
            // Only the loader is dropped; the button stays unclickable and the spinner stays
            // visible.
            adLoader = null;
        }

        public class AdViewCallback implements RewardAdWrapper.RewardListener {

            @Override
            public void onRewarded(int amount) {
                // The amount passed in is not used; only the fact of a reward is recorded for
                // onAdClosed.
                rewarded = true;
            }

            @Override
            public void onRewarded() {
                Analytics.logEvent("CoinsPage_Video_Ad_Viewed");
            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("CoinsPage_Video_Ad_Clicked");
            }

            @Override
            public void onAdClosed() {
                if (rewarded) {
                    // Pays twice the offline amount, e.g. 900 for 450, in place of the plain
                    // payment. Resetting the flag keeps a later close from paying again.
                    coinsStore.addAmount(coins.multiply(new Income("2")));
                    ((MiningActivity) appContext).updateSumCoins(coinsStore.getAmount());
                    rewarded = false;
                    Analytics.logEvent("MainPage_DoubleDialog_Success");
                }
            }

            @Override
            public void onAdDisplayFailed(AcbError error) {

            }
        }
    }
}
