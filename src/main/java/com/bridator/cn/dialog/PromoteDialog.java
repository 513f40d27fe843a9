/*
 * Dialog for an income-doubling boost whose time is bought with rewarded ads. Its state lives in
 * InterProcessPreferences: "mineIncomeTimer" holds the boost time left, "timer" the moment the
 * dialog last closed, and "progressMax" the total boost granted. On opening, it subtracts the time
 * spent closed from the time left and runs a one-second CountDownTimer that draws the progress bar
 * and remaining time. Closing saves both values for the next opening. Each rewarded ad adds four
 * hours to both the time left and the total. Once the total reaches twelve hours the button is
 * disabled, until the countdown ends and zeroes the total.
 */
package com.bridator.cn.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.RewardAdWrapper;
import com.lannotix.ads.SoundManager;
import com.lannotix.ads.TimeUtil;
import com.bridator.cn.R;

import java.util.List;

public class PromoteDialog extends DialogFragment {

    public TextView showVideoButton;
    public CountDownTimer countDownTimer;
    /**
     * Copy of the "progressMax" preference, used as the progress bar's max. Even the 12-hour cap
     * of 43,200,000 ms fits the int cast.
     */
    public long progressMax;
    public ProgressBar incomeProgress;
    public TextView doublingTimeText;
    public SoundManager soundManager;
    public ProgressBar adProgress;
    public AcbRewardAdLoaderWrapper adLoader;
    /**
     * Set only by a load that returned ads; a tap shows it.
     */
    public RewardAdWrapper rewardAd;
    /**
     * Updated on each tick and written back by stopTimer; it is zero until the first tick.
     */
    public long savedRemainingTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.managers_dialog);
        soundManager = SoundManager.getInstance(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.promote_layout, window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(view);
        // Example: 3,600,000 ms saved as left and a close 600,000 ms ago leaves 3,000,000. If
        // "timer" was never saved, it is 0 and the elapsed time is the whole clock value, so the
        // result is at most zero and the time left is cleared.
        long remainingTime = InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L) - (System.currentTimeMillis() - InterProcessPreferences.getInstance().getLong("timer", 0L));
        if (remainingTime <= 0) {
            InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 0L);
        } else {
            InterProcessPreferences.getInstance().putLong("mineIncomeTimer", remainingTime);
        }
        doublingTimeText.setText(TimeUtil.formatDuration(InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L)));
        progressMax = InterProcessPreferences.getInstance().getLong("progressMax", 0L);
        incomeProgress.setMax((int) progressMax);
        if (progressMax != 0L) {
            // The bar shows time used, e.g. a total of 14,400,000 with 3,000,000 left draws
            // 11,400,000.
            incomeProgress.setProgress((int) (progressMax - InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L)));
        }
        // the button stays usable until the total reaches 12 hours
        boolean usable = progressMax < 43200000L;
        showVideoButton.setClickable(usable);
        if (!usable) {
            showVideoButton.setBackgroundResource(R.drawable.unclickable);
            showVideoButton.setText("");
        } else {
            showVideoButton.setBackgroundResource(R.drawable.show_video_btn_bg);
            showVideoButton.setText(R.string.show_ad);
        }
        // loadAd puts the button back into its loading state; the load callback restores the text
        // and clickability.
        loadAd();
        // With no time left, CountDownTimer finishes at once. onFinish then zeroes both keys.
        startCountDown();

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Saving the remaining time and the current time lets the next open subtract the time
        // spent closed. The countdown stops with the dialog; the next open starts its own.
        stopTimer();
        InterProcessPreferences.getInstance().putLong("timer", System.currentTimeMillis());
        super.onDismiss(dialog);
    }

    /**
     * The activity is not kept: the dialog uses the activity it is attached to, so a dialog the
     * system restores uses its new host.
     */
    public static PromoteDialog newInstance(Activity activity) {
        return new PromoteDialog();
    }

    /**
     * Writes the remaining time from the last tick, which can be up to a second above the true
     * value, then stops the countdown.
     */
    public final void stopTimer() {
        InterProcessPreferences.getInstance().putLong("mineIncomeTimer", savedRemainingTime);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reads the time left from the preference, so callers store it first. The field is replaced,
     * so a running timer has to be cancelled beforehand, as onAdClosed does through stopTimer.
     */
    public final void startCountDown() {
        long mineTimerMemory = InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L);
        countDownTimer = new CountDownTimer(mineTimerMemory, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                savedRemainingTime = millisUntilFinished;
                incomeProgress.setProgress((int) (progressMax - millisUntilFinished));
                doublingTimeText.setText(TimeUtil.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Zeroing "progressMax" here lifts the 12-hour cap for the next rewards. The
                // button gets its normal look, but its clickability is left as it was.
                incomeProgress.setProgress(0);
                doublingTimeText.setText(TimeUtil.formatDuration(0L));
                InterProcessPreferences.getInstance().putLong("progressMax", 0L);
                InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 0L);
                showVideoButton.setBackgroundResource(R.drawable.show_video_btn_bg);
                showVideoButton.setText(R.string.show_ad);
            }
        }.start();
    }

    /**
     * Each call creates a new callback with a fresh rewarded flag.
     */
    public final void loadAd() {
        showVideoButton.setText(R.string.load_ad);
        showVideoButton.setClickable(false);
        adProgress.setVisibility(View.VISIBLE);
        adLoader = AdManager.getLoader("IA_APP_DRevenue");
        adLoader.load(new AdLoadCallback());
    }

    public final void bindViews(View view) {
        ImageView close = view.findViewById(R.id.close);
        ImageViewUtil.applyPressEffect(close);
        // dismiss triggers onDismiss, which stores the time left and the close time.
        close.setOnClickListener(v -> {
            soundManager.playClick();
            dismiss();
        });
        showVideoButton = view.findViewById(R.id.show_video);
        incomeProgress = view.findViewById(R.id.show_income_progress_time);
        doublingTimeText = view.findViewById(R.id.doubling_time);
        adProgress = view.findViewById(R.id.show_ad_progress);
        AdManager.preload("IA_APP_DRevenue");
        showVideoButton.setClickable(false);
        // The button starts unclickable until a load returns.
        showVideoButton.setOnClickListener(v -> {
            soundManager.playClick();
            // Null until a load returns at least one ad; a tap then, after a failed or empty load,
            // loads again.
            if (rewardAd != null) {
                rewardAd.show(requireActivity());
            } else {
                loadAd();
            }
        });
    }

    public class AdLoadCallback implements AcbRewardAdLoaderWrapper.LoadCallback {
        public boolean rewarded;

        public AdLoadCallback() {
            rewarded = false;
        }

        @Override
        public void onSuccess(List<RewardAdWrapper> ads) {
            // Past the 12-hour cap the button stays unusable; the boost's end resets the cap.
            boolean usable = InterProcessPreferences.getInstance().getLong("progressMax", 0L) < 43200000L;
            if (usable) {
                showVideoButton.setText(R.string.show_ad);
            } else {
                showVideoButton.setText("");
            }
            showVideoButton.setClickable(usable);
            adProgress.setVisibility(View.GONE);
            if (ads != null && !ads.isEmpty()) {
                // A load with no ads keeps any ad stored from before.
                ads.get(0).setRewardAdListener(new AdViewCallback());
                rewardAd = ads.get(0);
            }
        }

        @Override
        public void onFailure(@Nullable RewardLoadError error) {
            adLoader = null;
            // Left as after a load without ads, so a tap loads again.
            onSuccess(null);
        }

        public class AdViewCallback implements RewardAdWrapper.RewardListener {

            @Override
            public void onRewarded(int amount) {
                // The amount is not used; only the fact of a reward is recorded for onAdClosed.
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
                // Example: a total of 14,400,000 with 3,600,000 left becomes 28,800,000 and
                // 18,000,000, still under the cap, so another ad loads. The next reward reaches
                // 43,200,000 and disables the button, so three rewards fill an empty boost.
                if (rewarded) {
                    rewarded = false;
                    // each rewarded ad adds 4 hours to the boost
                    progressMax = InterProcessPreferences.getInstance().getLong("progressMax", 0L) + 14400000L;
                    InterProcessPreferences.getInstance().putLong("progressMax", progressMax);
                    incomeProgress.setMax((int) progressMax);
                    // stopTimer stores the last remaining value and cancels the old countdown
                    // before four hours are added, so only one timer runs and the addition starts
                    // from the current time left.
                    stopTimer();
                    InterProcessPreferences.getInstance().putLong("mineIncomeTimer", InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L) + 14400000L);
                    startCountDown();
                    boolean usable = InterProcessPreferences.getInstance().getLong("progressMax", 0L) < 43200000L;
                    showVideoButton.setClickable(usable);
                    if (!usable) {
                        showVideoButton.setBackgroundResource(R.drawable.unclickable);
                        showVideoButton.setText("");
                    } else {
                        // loadAd makes the button unclickable again until the new load returns,
                        // which overrides the setClickable just above.
                        loadAd();
                        showVideoButton.setBackgroundResource(R.drawable.show_video_btn_bg);
                    }
                    Analytics.logEvent("MainPage_DoubleAccelerate_Success");
                }
            }

            @Override
            public void onAdDisplayFailed(AcbError error) {

            }
        }
    }
}
