/*
 * Shows a rewarded video view that the caller places in the static sharedVideoView before launch,
 * and finishes at once if none is set. The activity moves that view into its container and starts
 * playback. A countdown grants the reward when it ends if the ad was clicked, then shows the close
 * button. Stopping pauses the video and saves the countdown; restarting resumes both from
 * lastTickMillis, and a runnable posted in onStart shows the close button if the countdown is
 * still where it stopped ten seconds later. Destroying reports the dismissal, releases the view
 * and clears the static reference.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.vallara.ads.R;

public class RewardedVideoActivity extends Activity {

    public Handler handler = new Handler();

    /**
     * Static hand-off from whoever launches the activity. onDestroy releases it and sets it to
     * null.
     */
    public static RewardedVideoView sharedVideoView;
    public Context context;
    public CountDownTimer countDownTimer;
    /**
     * Milliseconds left at the last countdown tick. A value of 0 means no tick yet, which
     * startTimer and onRestart use to tell a fresh start from a resume.
     */
    public long lastTickMillis = 0;
    /**
     * Countdown number read from the timer text in onStop, which closeButtonRunnable compares
     * against.
     */
    public int savedTimerSeconds = 0;
    /**
     * Guards startTimer so only one CountDownTimer runs at a time. It is cleared on finish, stop
     * and destroy.
     */
    public boolean timerRunning = false;

    public boolean userDismissed = false;
    /**
     * Makes finishAndTrack record the close at most once per activity.
     */
    public boolean closeTracked = false;

    @Override
    public void onBackPressed() {
        // Back only dismisses the activity once the close button is visible
        if (sharedVideoView == null || sharedVideoView.getCloseButton().getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardedvideo);
        this.context = this;
        if (sharedVideoView == null) {
            finish();
            return;
        }
        sharedVideoView.setActivity(this); // Set the activity reference
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        // For ads whose isadm and admtype are both 1, the close button starts hidden.
        if (sharedVideoView.getAdDisplayed().isadm == 1) {
            if (sharedVideoView.getAdDisplayed().admtype == 1) {
                sharedVideoView.getCloseButton().setVisibility(View.GONE);
            }
        }
        if (null != sharedVideoView) {
            sharedVideoView.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    closeActivity(RewardedVideoActivity.this);

                }
            });
            // The view is detached from any earlier parent first, because addView throws for a
            // view that already has one.
            if (sharedVideoView.getParent() != null)
                ((ViewGroup) sharedVideoView.getParent()).removeView(sharedVideoView);
            layout.addView(sharedVideoView);
            sharedVideoView.showPreloadedAd(sharedVideoView.getPlacementId());
        } else {
            finish();
        }
    }

    public static void closeActivity(RewardedVideoActivity activity) {
        activity.finishAndTrack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timerRunning = false;
        }
        if (sharedVideoView != null) {
            // The dismissal is reported on every destroy, whether the user closed the ad or the
            // system finished the activity.
            if (sharedVideoView.getRewardedvideoAdListener() != null)
                sharedVideoView.getRewardedvideoAdListener().onDismiss(sharedVideoView);
            sharedVideoView.release();
        }
        if (sharedVideoView != null) {
            sharedVideoView.setActivity(null); // Clear the activity reference
        }
        // Clearing the static reference means the next launch must hand in a new view, or onCreate
        // finishes.
        sharedVideoView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRestart() {
        // lastTickMillis is nonzero only after a countdown has ticked, so a video stopped before
        // any countdown began is not resumed here.
        if (lastTickMillis != 0 && sharedVideoView.getCloseButton().getVisibility() != View.VISIBLE) {
            sharedVideoView.resumeVideo();
        }
        if (sharedVideoView.clicked && sharedVideoView.getCloseButton().getVisibility() != View.VISIBLE) {
            // Only clicked ads restart the countdown. startTimer then continues from
            // lastTickMillis rather than from the value passed in.
            startTimer(lastTickMillis);
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Ten seconds after each start, closeButtonRunnable checks whether the countdown has
        // stalled. onStop removes it if the activity stops first.
        handler.postDelayed(closeButtonRunnable, 10000);
        super.onStart();
    }

    @Override
    public void onStop() {
        sharedVideoView.pasueVideo();
        if (handler != null) {
            handler.removeCallbacks(closeButtonRunnable);
        }
        try {
            // Saves the number shown at stop time. Non-numeric text keeps the previous value.
            savedTimerSeconds = Integer.parseInt(sharedVideoView.getTimerImage().getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            // The timer is cancelled, not paused. onRestart builds a new one from lastTickMillis.
            countDownTimer.cancel();
            timerRunning = false;
        }
        super.onStop();
    }

    // Shows the close button if the countdown has not moved since the activity was stopped
    public Runnable closeButtonRunnable = new Runnable() {
        @Override
        public void run() {
            if (sharedVideoView != null) {
                if (sharedVideoView.getCloseButton().getVisibility() != View.VISIBLE) {
                    // For example, stopped at "7" and still "7" 10 s after onStart means the
                    // countdown never resumed. A timer that shows no number (no countdown has
                    // started) leaves the button as it is.
                    try {
                        if (Integer.parseInt(sharedVideoView.getTimerImage().getText().toString()) == savedTimerSeconds) {
                            sharedVideoView.getCloseButton().setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    // Tracks and reports the reward, then shows the close button
    public void grantReward() {
        // rewardGranted is set at once, before the posted work runs, so a later onFinish cannot
        // grant a second reward.
        sharedVideoView.rewardGranted = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharedVideoView.getTracker().trackReward(sharedVideoView.getAdDisplayed());
                sharedVideoView.getRewardedvideoAdListener().onReward(sharedVideoView);
                sharedVideoView.getCloseButton().setVisibility(View.VISIBLE);
                sharedVideoView.getTimerImage().setVisibility(View.GONE);

            }
        });
    }

    // Shows the close button on the UI thread
    public void showCloseButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharedVideoView.getCloseButton().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the UI thread and does nothing while a countdown is running. The first countdown
     * runs for millis. Once lastTickMillis is set, the new countdown starts from that value, and
     * millis only sets the first text shown.
     */
    public void startTimer(final long millis) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timerRunning) return;
                timerRunning = true;

                sharedVideoView.getCloseButton().setVisibility(View.GONE);
                sharedVideoView.getTimerImage().setVisibility(View.VISIBLE);
                sharedVideoView.getTimerImage().setText(millis / 1000 + "");
                if (lastTickMillis == 0) {
                    // With millis 30000 the text starts at 30, and each tick stores the remaining
                    // milliseconds for a later resume.
                    countDownTimer = new CountDownTimer(millis, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            sharedVideoView.getTimerImage().setText(millisUntilFinished / 1000 + "");
                            lastTickMillis = millisUntilFinished;
                        }

                        // When the timer finishes, grant the reward if the ad was clicked
                        @Override
                        public void onFinish() {
                            sharedVideoView.getTimerImage().setVisibility(View.GONE);
                            timerRunning = false;
                            if (sharedVideoView.clicked && !sharedVideoView.rewardGranted) {
                                grantReward();
                            }
                        }
                    }.start();
                } else {
                    // One second is added to the remaining time, so 6400 ms left gives a 7400 ms
                    // countdown.
                    countDownTimer = new CountDownTimer(lastTickMillis + 1000, 1000) {

                        // Update the timer text every second
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sharedVideoView.getTimerImage().setText((millisUntilFinished / 1000) + "");
                            lastTickMillis = millisUntilFinished;
                        }

                        // When the timer finishes, grant the reward if the ad was clicked
                        @Override
                        public void onFinish() {
                            sharedVideoView.getTimerImage().setVisibility(View.GONE);
                            timerRunning = false;
                            if (sharedVideoView.clicked && !sharedVideoView.rewardGranted) {
                                grantReward();
                            }
                        }
                    }.start();
                }
            }

        });
    }

    /**
     * Records the close once, unless userDismissed is set, and finishes in every case. onDestroy
     * then reports the dismissal.
     */
    public final void finishAndTrack() {
        if (!userDismissed && !closeTracked) {
            closeTracked = true;

            sharedVideoView.getTracker().trackClose(sharedVideoView.getAdDisplayed());
        }
        finish();
    }
}
