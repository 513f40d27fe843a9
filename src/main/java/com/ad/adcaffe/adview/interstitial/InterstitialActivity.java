/*
 * Hosts an InterstitialView that callers place in the static interstitialView field before
 * starting the activity; if the field is null, the activity finishes at once. onCreate moves the
 * view into the container, hides the close button for ads with isadm and admtype both 1, and shows
 * the preloaded ad. The close button is then revealed by the countdown from startCountDown or by a
 * 10-second fallback posted in onResume. Back is ignored until the close button is visible.
 * closeAndTrack reports at most one close, and onDestroy notifies the listener, releases the view
 * and clears the static field.
 */
package com.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcaffe.Model.Ad;

import net.vallara.ads.R;

public class InterstitialActivity extends Activity {
    public CountDownTimer countDownTimer;
    /**
     * Set by cancelTimer; once it is true, closeAndTrack no longer reports the close.
     */
    public boolean timerCancelled;
    /**
     * Stops a second tap on the close button from tracking the same close again before finish
     * takes effect.
     */
    public boolean closeReported;
    public Context context;
    /**
     * The view is passed through a static field rather than the Intent; it is reset to null in
     * onDestroy so the next interstitial starts empty.
     */
    public static InterstitialView interstitialView;

    public void showCloseButton() {
        // Posts to the UI thread, so callers on other threads may use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialView.getCloseButton().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (interstitialView == null || interstitialView.getCloseButton().getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        context = this;
        if (interstitialView == null) {
            finish();
            return;
        }
        interstitialView.setActivity(this);
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // An ad with both isadm and admtype equal to 1 starts with the close button hidden; any
        // other combination shows it immediately.
        if (interstitialView.getAdDisplayed().isadm == 1 && interstitialView.getAdDisplayed().admtype == 1) {
            interstitialView.getCloseButton().setVisibility(View.INVISIBLE);
        } else {
            interstitialView.getCloseButton().setVisibility(View.VISIBLE);
        }
        if (interstitialView != null) {
            interstitialView.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAndTrack();
                }
            });
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so the view is detached from any earlier container first.
            if (interstitialView.getParent() != null) {
                ((ViewGroup) interstitialView.getParent()).removeView(interstitialView);
            }
            container.addView(interstitialView);
            interstitialView.showPreloadedAd(interstitialView.getPlacementId());
        }else{
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a later onFinish from touching the view after it is released
        // below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (interstitialView != null) {
            if (interstitialView.getInterstitialAdListener() != null) {
                interstitialView.getInterstitialAdListener().onDismiss(interstitialView);
            }
            interstitialView.release();
        }
        if (interstitialView != null) {
            interstitialView.setActivity(null);
        }
        interstitialView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Only isadm == 1 ads resume their video here, although onStop pauses the video for every
        // ad.
        if(interstitialView.getAdDisplayed().isadm==1) {
            interstitialView.resumeVideo();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        // A fallback that reveals the close button after 10000 ms; a new one is posted on every
        // resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialView != null && interstitialView.getCloseButton().getVisibility() != View.VISIBLE) {
                    interstitialView.getCloseButton().setVisibility(View.VISIBLE);
                }
            }
        }, 10000);
        super.onResume();
    }

    @Override
    public void onStop() {
        interstitialView.pauseVideo();
        super.onStop();
    }

    public void cancelTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set even when no timer exists yet, so a later closeAndTrack skips
                // tracking either way.
                timerCancelled = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    public void startCountDown(final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialView.getCloseButton().setVisibility(View.GONE);
                interstitialView.getTimerImage().setVisibility(View.VISIBLE);
                // Integer division truncates, so 4600 ms is shown as "4"; the close button stays
                // GONE until onFinish.
                interstitialView.getTimerImage().setText(duration / 1000 + "");
                countDownTimer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onFinish() {
                        interstitialView.getTimerImage().setVisibility(View.GONE);
                        interstitialView.getCloseButton().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        interstitialView.getTimerImage().setText(millisUntilFinished / 1000 + "");
                    }
                }.start();
            }
        });
    }

    /**
     * Tracks the close once, if it has not already been tracked and the timer was not cancelled,
     * then always finishes.
     */
    public final void closeAndTrack() {
        try {
            if (null != interstitialView) {
                Ad adDisplayed = interstitialView.getAdDisplayed();
                if (!timerCancelled && !closeReported) {
                    closeReported = true;
                    interstitialView.getTracker().trackClose(adDisplayed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
