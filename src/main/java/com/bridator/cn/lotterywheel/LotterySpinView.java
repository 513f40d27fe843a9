/*
 * Runs an eight-sector prize wheel. A click on the spin button plays a press bounce, then a
 * wind-up, then a fast spin that loops until a reward is flagged, then an ease-out stop aimed at a
 * chosen sector, and finally a Lottie result animation that passes the reward to the
 * ViewEventListener. While idle, a Handler tick every 3240 ms restarts an inflated animator that
 * targets this view. The @Keep setters map timeline values to button scale, light alpha and
 * rotation, flash sweep and guide-hand motion. startSpin sets state that the animation end
 * listeners later read: spinning, remainingTimes, rewardReady, adReward, landingSlot and
 * pendingReward. Spin counts come from the Wallet singleton and, when active, a default Config,
 * and level values are pushed to LevelState.
 */
package com.bridator.cn.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lannotix.ads.Config;
import com.lannotix.ads.Income;
import com.lannotix.ads.LevelState;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.RewardProvider;
import com.lannotix.ads.ScreenUtils;
import com.lannotix.ads.ViewEventListener;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;

/**
 * Meant to be inflated from XML: the only constructor takes an AttributeSet, and onFinishInflate
 * looks up every child by id, so those ids must exist in the layout.
 */
public class LotterySpinView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = LotterySpinView.class.getSimpleName();

    private BladeFlashImage spinButton;
    private View blurredImage;
    private View pointer;
    private ViewGroup wheelContainer;
    private ImageView secondLight;
    private ImageView firstLight;
    private FrameLayout blueGranuleContainer;
    private ImageView blueGranule;
    private ImageView blurredBlueImage;
    private FrameLayout fmContainer;
    private ViewGroup buttonContainer;

    private TextView remainingTimesText;
    private ImageView ring;
    /**
     * True from onAttachedToWindow until onDetachedFromWindow; scheduleLoop only reposts itself
     * while this holds, which is what ends the idle loop on detach.
     */
    private boolean attached;
    private AnimatorSet driveSpinSet;
    private AnimatorSet pressScaleSet;
    private AnimatorSet rewindSet;
    private AnimatorSet fastSpinSet;
    private AnimatorSet thirdStepSet;
    private AnimatorSet bounceSet;
    private Interpolator easeInInterpolator;
    private Interpolator easeOutInterpolator;
    private Interpolator standardInterpolator;
    private LinearInterpolator linearInterpolator;
    private AnimatorSet idleSet;
    /**
     * Set when a spin starts and cleared only when the stop is cancelled or 200 ms after the
     * result animation finishes; onClick ignores presses while it is true.
     */
    private boolean spinning;
    private ViewEventListener callback;
    private Handler pressHandler = new Handler();
    /**
     * Carries the one pending idle tick; scheduleLoop and playPressAnim clear it before doing
     * anything else, so ticks never stack.
     */
    private Handler loopHandler = new Handler();
    /**
     * rewardReady and adReward are reset together and set together in startSpin when the provider
     * has a reward; adReward lets the fast spin stop, and rewardReady picks the real result over
     * Income.NONE.
     */
    private boolean rewardReady;
    /**
     * Spins left; onClick and startSpin treat zero or less as having no spins.
     */
    private int remainingTimes;
    private Wallet rewardManager;
    private Income pendingReward;
    /**
     * Sector index 0..7 the wheel must stop on, chosen in startSpin either at random or from the
     * provider.
     */
    private int landingSlot;
    private LottieAnimationView endAnimView;
    private AnimatorListenerAdapter resultListener;
    /**
     * Loaded from the shared preference in onFinishInflate; it stays true until the first wind-up
     * stores the flag that retires the guide hand.
     */
    private boolean showGuideHand;
    private ImageView guideHand;
    private String rewardSource;
    private boolean adReward;

    /**
     * The three path interpolators are cubic Bézier easings: easeIn drives the wind-up, easeOut
     * the final stop, and standard the press bounce. Child views and animators are only set up
     * later, on inflate and on attach.
     */
    public LotterySpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        easeInInterpolator = PathInterpolatorCompat.create(0.55f, 0.055f, 0.675f, 0.19f);
        easeOutInterpolator = PathInterpolatorCompat.create(0.215f, 0.61f, 0.355f, 1.00f);
        standardInterpolator = PathInterpolatorCompat.create(0.4f, 0, 0.2f, 1f);
        linearInterpolator = new LinearInterpolator();
        rewardManager = Wallet.getInstance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The idle animator is inflated again on every attach, and setTarget points it at this
        // view, where property names resolve to setters such as the @Keep ones below.
        driveSpinSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.cash_wheel_drive_spin);
        driveSpinSet.setTarget(this);
        driveSpinSet.addListener(new AnimatorListenerAdapter() {
            // Counter shared by the start and end callbacks of this listener; it caps the
            // self-restart done in onAnimationEnd.
            private int replayCount = 0;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // play the idle animation twice per round
                if (replayCount < 1) {
                    driveSpinSet.start();
                    replayCount++;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                replayCount = 0;
            }
        });
        driveSpinSet.setInterpolator(linearInterpolator);
        attached = true;
        // The first tick runs at once and starts driveSpinSet through updateSpinButtonVisibility.
        scheduleLoop();
    }

    /**
     * Each tick clears any queued tick first, so calls from attach, from the end of a spin and
     * from a press with no spins never build up parallel loops; reposting every 3240 ms keeps the
     * idle animation restarting until detach.
     */
    void scheduleLoop() {
        if (attached) {
            loopHandler.removeCallbacksAndMessages(null);
            updateSpinButtonVisibility();
            loopHandler.postDelayed(() -> scheduleLoop(), 3240);
        }
    }

    @Override
    public void onClick(View v) {
        // With no spins left and a positive level, counts are reloaded now and a second reload is
        // flagged for the next time the window regains focus.
        if (remainingTimes <= 0 && LevelState.getInstance().getLevel() > 0) {
            spinPending = true;
            loadPlayData();
        }

        // Presses during a spin do nothing. The click time is stored, the press bounce plays, and
        // startSpin(true) runs the wind-up only if spins remain.
        if (!spinning) {
            InterProcessPreferences.create(getContext(), "com.cashcenter.prefs").putLong("record_click_spin_button_time", System.currentTimeMillis());
            playPressAnim();
            startSpin(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Listeners are removed before each cancel because cancel also reports onAnimationEnd,
        // which would otherwise chain into the next step: a fast lap restarting itself, the third
        // step, or the idle replay.
        if (pressScaleSet != null) {
            pressScaleSet.removeAllListeners();
            pressScaleSet.cancel();
        }
        if (rewindSet != null) {
            rewindSet.removeAllListeners();
            rewindSet.cancel();
        }
        if (fastSpinSet != null) {
            fastSpinSet.removeAllListeners();
            fastSpinSet.cancel();
        }
        if (thirdStepSet != null) {
            thirdStepSet.removeAllListeners();
            thirdStepSet.cancel();
        }
        if (bounceSet != null) {
            bounceSet.removeAllListeners();
            bounceSet.cancel();
        }
        if (idleSet != null) {
            idleSet.removeAllListeners();
            idleSet.cancel();
        }
        loopHandler.removeCallbacksAndMessages(null);
        driveSpinSet.removeAllListeners();
        driveSpinSet.cancel();
        clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        spinButton = findViewById(R.id.spin_button);
        pointer = findViewById(R.id.spin_pointer);
        blurredImage = findViewById(R.id.spin_blurred_image);
        wheelContainer = findViewById(R.id.spin_wheel_container);
        blurredBlueImage = findViewById(R.id.spin_blurred_blue_image);

        // Each decorative image uses its own drawable as placeholder and no transition, so it
        // shows at once rather than fading in when Glide finishes.
        Glide.with(getContext())
                .load(R.drawable.cash_center_blurred_blue_granule)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_blurred_blue_granule)
                .into(blurredBlueImage);

        ImageView wheelBg = findViewById(R.id.spin_wheel_bg);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_bg)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_bg)
                .into(wheelBg);
        ring = findViewById(R.id.spin_ring);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_ring)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_ring)
                .into(ring);

        remainingTimesText = findViewById(R.id.remaining_times);
        blueGranuleContainer = findViewById(R.id.blue_granule_container);
        blueGranule = findViewById(R.id.spin_blue_image);
        Glide.with(getContext())
                .load(R.drawable.cash_center_blue_granule)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_blue_granule)
                .into(blueGranule);
        firstLight = findViewById(R.id.spin_light_1);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_button_light_1)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_button_light_1)
                .into(firstLight);
        secondLight = findViewById(R.id.spin_light_2);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_button_light_2)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_button_light_2)
                .into(secondLight);
        buttonContainer = findViewById(R.id.spin_button_container);
        endAnimView = findViewById(R.id.spin_end_anim);
        spinButton.setVisibility(VISIBLE);
        guideHand = findViewById(R.id.spin_guide_hand);
        // With a default of false, the guide hand is shown until playRewindAnim stores true under
        // this key.
        showGuideHand = !InterProcessPreferences.create(getContext(), "com.cashcenter.prefs").getBoolean("show_cash_hand_animation", false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view stops and hides the result animation; the result listener's cancel
        // branch still hands out the reward and ends the spin.
        if (visibility != VISIBLE) {
            endAnimView.cancelAnimation();
            endAnimView.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Runs on every focus gain: the container is made square by setting its height to its
            // current laid-out width, and then any reload flagged by onClick is done once.
            fmContainer = findViewById(R.id.fm_container);
            ViewGroup.LayoutParams layoutParams = fmContainer.getLayoutParams();
            layoutParams.height = fmContainer.getWidth();
            fmContainer.setLayoutParams(layoutParams);
            if (spinPending) {
                spinPending = false;
                loadPlayData();
            }
        }
    }

    @Override
    public boolean performClick() {
        // A click on this view is forwarded to the spin button, so it only reaches onClick after
        // bindClick has registered the listener.
        return spinButton.performClick();
    }

    private void playPressAnim() {
        if (bounceSet != null && bounceSet.isRunning()) {
            bounceSet.cancel();
            pressHandler.removeCallbacksAndMessages(null);
        }
        // Built once and reused: both axes shrink to 0.9 over 240 ms, then restoreX and restoreY
        // both run after shrinkX, returning to 1 over 200 ms.
        if (pressScaleSet == null) {
            pressScaleSet = new AnimatorSet();
            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(buttonContainer, "scaleX", 0.9f);
            shrinkX.setDuration(240).setInterpolator(standardInterpolator);
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(buttonContainer, "scaleY", 0.9f);
            shrinkY.setDuration(240).setInterpolator(standardInterpolator);
            ObjectAnimator restoreX = ObjectAnimator.ofFloat(buttonContainer, "scaleX", 1f);
            restoreX.setDuration(200).setInterpolator(standardInterpolator);
            ObjectAnimator restoreY = ObjectAnimator.ofFloat(buttonContainer, "scaleY", 1f);
            restoreY.setDuration(200).setInterpolator(standardInterpolator);
            pressScaleSet.play(shrinkX).with(shrinkY).before(restoreX).before(restoreY);
        }
        // Stops the idle tick so the loop doesn't restart driveSpinSet during the press; startSpin
        // or the end of the spin schedules it again.
        loopHandler.removeCallbacksAndMessages(null);
        pressScaleSet.start();
    }

    /**
     * Maps a timeline value to the button scale in five segments: 1 up to 1.18 by 200, down to
     * 1.04 by 360, up to 1.12 by 520, down to 0.98 by 760, and back to 1 by 880. Each segment
     * first normalises its own range to 0..1; for example, value 280 gives (280-200)/160 = 0.5
     * through the 1.18-to-1.04 drop.
     */
    @Keep
    public void setSpinScale(float value) {
        if (value <= 200) {
            float offset = slowInInterpolator.getInterpolation((value - 0) / 200f) * (1.18f - 1f);
            float scale = 1f + offset;
            buttonContainer.setScaleX(scale);
            buttonContainer.setScaleY(scale);
        } else if (value <= 360) {
            float offset = fastInInterpolator.getInterpolation((value - 200) / 160f) * (1.18f - 1.04f);
            float scale = 1.18f - offset;
            buttonContainer.setScaleX(scale);
            buttonContainer.setScaleY(scale);
        } else if (value <= 520) {
            float offset = slowInInterpolator.getInterpolation((value - 360) / 160f) * (1.12f - 1.04f);
            float scale = 1.04f + offset;
            buttonContainer.setScaleX(scale);
            buttonContainer.setScaleY(scale);
        } else if (value <= 760) {
            float offset = fastInInterpolator.getInterpolation((value - 520) / 240f) * (1.12f - 0.98f);
            float scale = 1.12f - offset;
            buttonContainer.setScaleX(scale);
            buttonContainer.setScaleY(scale);
        } else {
            float offset = slowInInterpolator.getInterpolation((value - 760) / 120f) * (1f - 0.98f);
            float scale = 0.98f + offset;
            buttonContainer.setScaleX(scale);
            buttonContainer.setScaleY(scale);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is ready even though it is
     * declared below its first user. Curve (0,0)-(0.7,1): quick at the start, flattening at the
     * end.
     */
    private final Interpolator slowInInterpolator = PathInterpolatorCompat.create(0, 0, 0.7f, 1);

    /**
     * Second light alpha goes from 0 to 0.5 over 0..320, holds at 0.5 until 640, then fades to 0
     * over the last 480 units, ending at 1120. For example, value 880 is (880-640)/480 = 0.5 of
     * the way through the fade.
     */
    @Keep
    public void setSecondLightAlpha(float value) {
        if (value <= 320) {
            float progress = (value - 0) / 320f;
            float interpolation = slowInInterpolator.getInterpolation(progress);
            float alpha = 0 + (0.5f - 0) * interpolation;
            secondLight.setAlpha(alpha);
        } else if (value <= 640) {
            float progress = (value - 320) / 320f;
            float alpha = 0.5f + (0.5f - 0.5f) * progress;
            secondLight.setAlpha(alpha);
        } else {
            float progress = (value - 640) / 480f;
            float interpolation = fastInInterpolator.getInterpolation(progress);
            float alpha = 0.5f + (0 - 0.5f) * interpolation;
            secondLight.setAlpha(alpha);
        }
    }

    /**
     * Curve (0.3,0)-(1,1): flat at the start and fastest at the end; it is used for the falling
     * half of each pulse.
     */
    private final Interpolator fastInInterpolator = PathInterpolatorCompat.create(0.3f, 0, 1, 1);

    /**
     * Same timing as the second light, but peaking at full opacity: 0 to 1 by 320, held until 640,
     * and back to 0 by 1120.
     */
    @Keep
    public void setFirstLightAlpha(float value) {
        if (value <= 320) {
            float progress = (value - 0) / 320f;
            float interpolation = slowInInterpolator.getInterpolation(progress);
            float alpha = 0 + (1 - 0) * interpolation;
            firstLight.setAlpha(alpha);
        } else if (value <= 640) {
            float progress = (value - 320) / 320f;
            float alpha = 1 + (1 - 1) * progress;
            firstLight.setAlpha(alpha);
        } else {
            float progress = (value - 640) / 480f;
            float alpha = 1 + (0 - 1) * fastInInterpolator.getInterpolation(progress);
            firstLight.setAlpha(alpha);
        }
    }

    /**
     * Turns the second light from 0 to 40 degrees across the same 1120-unit span as the alpha
     * setters; the first light below turns 70 degrees over that span, so the two drift apart.
     */
    @Keep
    public void setSecondLightRotation(float value) {
        float progress = value / 1120f;
        float interpolation = slowInInterpolator.getInterpolation(progress);
        float offset = 0 + 40 * interpolation;
        secondLight.setRotation(offset);
    }

    @Keep
    public void setFirstLightRotation(float value) {
        float progress = value / 1120f;
        float interpolation = slowInInterpolator.getInterpolation(progress);
        float offset = 0 + 70 * interpolation;
        firstLight.setRotation(offset);
    }

    /**
     * Passes eased 0..1 progress over a 1000-unit span to the button's flash sweep.
     */
    @Keep
    public void setHighLightTranslation(float value) {
        float progress = value / 1000f;
        float translate = slowInInterpolator.getInterpolation(progress);
        spinButton.setFlashLightTranslate(translate);
    }

    /**
     * Flash alpha rises to 0.75 by 200, holds until 640, and fades to 0 by 1000, matching the
     * sweep's span.
     */
    @Keep
    public void setHighLightAlpha(float value) {
        if (value <= 200) {
            float progress = (value - 0) / 200f;
            float interpolation = slowInInterpolator.getInterpolation(progress);
            float offset = 0 + (0.75f - 0) * interpolation;
            spinButton.setFlashLightAlpha(offset);
        } else if (value <= 640) {
            float progress = (value - 200) / 440f;
            float alpha = 0.75f + (0.75f - 0.75f) * progress;
            spinButton.setFlashLightAlpha(alpha);
        } else {
            float progress = (value - 640) / 360f;
            float interpolation = fastInInterpolator.getInterpolation(progress);
            float alpha = 0.75f + (0f - 0.75f) * interpolation;
            spinButton.setFlashLightAlpha(alpha);
        }
    }

    /**
     * Does nothing while the hand is hidden. The hand moves up and left by 12 dp over 0..120,
     * holds until 560, and returns to 0 by 840; every branch gives X and Y the same offset.
     */
    @Keep
    public void setHandTranslation(float value) {
        if (guideHand.getVisibility() != View.VISIBLE)
            return;
        if (value <= 120) {
            float progress = (value - 0) / 120f;
            float interpolation = slowInInterpolator.getInterpolation(progress);
            float offset = 0 + (-ScreenUtils.dpToPx(12f) - 0) * interpolation;
            guideHand.setTranslationX(offset);
            guideHand.setTranslationY(offset);
        } else if (value <= 120 + 440) {
            float startOffset = -ScreenUtils.dpToPx(12f);
            float offset = startOffset + (-ScreenUtils.dpToPx(12f) - startOffset) * 0;
            guideHand.setTranslationX(offset);
            guideHand.setTranslationY(offset);
        } else {
            float startOffset = -ScreenUtils.dpToPx(12f);
            float progress = (value - 560) / 280f;
            float interpolation = fastInInterpolator.getInterpolation(progress);
            float offset = startOffset + (0 - startOffset) * interpolation;
            guideHand.setTranslationX(offset);
            guideHand.setTranslationY(offset);

        }
    }

    /**
     * Two taps: 1 down to 0.85 by 120, back to 1 by 240, a hold until 340, then 0.85 again by 460
     * and back to 1 by 580.
     */
    @Keep
    public void setHandScale(float value) {
        if (guideHand.getVisibility() != View.VISIBLE)
            return;
        if (value <= 120) {
            float progress = (value - 0) / 120f;
            float interpolation = slowInInterpolator.getInterpolation(progress);
            float scale = 1f + (0.85f - 1f) * interpolation;
            guideHand.setScaleX(scale);
            guideHand.setScaleY(scale);
        } else if (value <= 240) {
            float progress = (value - 120) / 120f;
            float scale = 0.85f + (1f - 0.85f) * fastInInterpolator.getInterpolation(progress);
            guideHand.setScaleX(scale);
            guideHand.setScaleY(scale);
        } else if (value <= 340) {
            float interpolation = (value - 240) / 100f;
            float scale = 1f + (1f - 1f) * interpolation;
            guideHand.setScaleX(scale);
            guideHand.setScaleY(scale);
        } else if (value <= 460) {
            float progress = (value - 340) / 120f;
            float scale = 1f + (0.85f - 1f) * slowInInterpolator.getInterpolation(progress);
            guideHand.setScaleX(scale);
            guideHand.setScaleY(scale);
        } else {
            float progress = (value - 460) / 120f;
            float scale = 0.85f + (1f - 0.85f) * fastInInterpolator.getInterpolation(progress);
            guideHand.setScaleX(scale);
            guideHand.setScaleY(scale);
        }
    }

    /**
     * Posted to the view's message queue so it runs on the UI thread after pending layout. It
     * shows or hides the hand from showGuideHand and then restarts the idle animator, so every
     * loop tick replays driveSpinSet.
     */
    void updateSpinButtonVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (showGuideHand) {
                    TextView textView = findViewById(R.id.remaining_times);
                    int x = textView.getLeft();
                    int x1 = ((ViewGroup) textView.getParent()).getLeft();
                    int y = textView.getTop();
                    int y1 = ((ViewGroup) textView.getParent()).getTop();
                    int width = textView.getWidth();
                    int height = textView.getHeight();
                    guideHand.setVisibility(VISIBLE);
                } else {
                    guideHand.setVisibility(GONE);
                }
                driveSpinSet.start();
            }
        });
    }

    public void onSpinIdle() {
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void playRewindAnim() {
        // The first spin retires the guide hand for good by storing the preference flag that
        // onFinishInflate reads.
        if (guideHand.getVisibility() == VISIBLE) {
            guideHand.setVisibility(GONE);
            showGuideHand = false;
            InterProcessPreferences.create(getContext(), "com.cashcenter.prefs").putBoolean("show_cash_hand_animation", true);
        }

        spinning = true;
        if (endAnimView.isAnimating()) {
            endAnimView.cancelAnimation();
            endAnimView.setVisibility(GONE);
        }
        if (bounceSet != null) {
            bounceSet.removeAllListeners();
            bounceSet.cancel();
        }
        // Removing driveSpinSet's listeners also drops the replay listener added on attach, and
        // only the next attach installs it again.
        if (driveSpinSet != null) {
            driveSpinSet.removeAllListeners();
            spinButton.setFlashLightAlpha(0);
            driveSpinSet.cancel();
        }
        // Without an idle set, the lights fade to fixed levels over 300 ms instead.
        if (idleSet != null) {
            idleSet.removeAllListeners();
            idleSet.cancel();
        } else {
            firstLight.animate().alpha(0.8f).setDuration(300).start();
            secondLight.animate().alpha(0.2f).setDuration(300).start();
        }
        // The wind-up runs all parts together for about 1040 ms. The wheel and first light turn a
        // further 540 degrees, the blurred blue image turns from 0 to 540, and the granule turns
        // 54, all easing in. The blur fades in from 240 to 760 ms, the blue container reaches 0.7
        // at 1040 ms, and the pointer grows to 1.3. When it ends, the fast spin takes over.
        rewindSet = new AnimatorSet();

        ObjectAnimator blurredImageAlphaAnim = ObjectAnimator.ofFloat(blurredImage, "alpha", 1f);
        blurredImageAlphaAnim.setDuration(520).setStartDelay(240);

        ObjectAnimator blurredBlueAnim = ObjectAnimator.ofFloat(blueGranuleContainer, "alpha", 0.7f);
        blurredBlueAnim.setDuration(560).setStartDelay(480);

        ObjectAnimator pointerAnimX = ObjectAnimator.ofFloat(pointer, "scaleX", 1.3f);
        pointerAnimX.setDuration(320);

        ObjectAnimator pointerAnimY = ObjectAnimator.ofFloat(pointer, "scaleY", 1.3f);
        pointerAnimY.setDuration(320);


        ObjectAnimator wheelAnim = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + 540f);
        wheelAnim.setDuration(1040).setInterpolator(easeInInterpolator);

        ObjectAnimator blurredAnim = ObjectAnimator.ofFloat(blurredBlueImage, "rotation", 0, 540f);
        blurredAnim.setDuration(1040).setInterpolator(easeInInterpolator);

        ObjectAnimator granuleAnim = ObjectAnimator.ofFloat(blueGranule, "rotation", 0, 54f);
        granuleAnim.setDuration(1040).setInterpolator(easeInInterpolator);

        ObjectAnimator firstLightAnim = ObjectAnimator.ofFloat(firstLight, "rotation", firstLight.getRotation() + 540f);
        firstLightAnim.setDuration(1040).setInterpolator(easeInInterpolator);

        rewindSet.playTogether(blurredImageAlphaAnim,
                blurredBlueAnim,
                pointerAnimX, pointerAnimY,
                wheelAnim, blurredAnim, granuleAnim, firstLightAnim);
        rewindSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playFastSpinAnim();
            }
        });
        rewindSet.start();
    }

    /**
     * One linear lap lasting 1000 ms: the wheel turns a further 990 degrees, the first light 990
     * degrees over 1040 ms, and the blue layers 60 degrees. Each call builds a new set from the
     * current rotations, so one lap carries on smoothly into the next.
     */
    private void playFastSpinAnim() {
        fastSpinSet = new AnimatorSet();
        ObjectAnimator wheelAnim = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + 990f);
        wheelAnim.setDuration(1000).setInterpolator(linearInterpolator);

        ObjectAnimator blurredAnim = ObjectAnimator.ofFloat(blurredBlueImage, "rotation", blurredBlueImage.getRotation() + 60f);
        blurredAnim.setDuration(1000).setInterpolator(linearInterpolator);

        ObjectAnimator blueGranuleAnim = ObjectAnimator.ofFloat(blueGranule, "rotation", blueGranule.getRotation() + 60f);
        blueGranuleAnim.setDuration(1000).setInterpolator(linearInterpolator);

        ObjectAnimator firstLightAnim = ObjectAnimator.ofFloat(firstLight, "rotation", firstLight.getRotation() + 990f);
        firstLightAnim.setDuration(1040).setInterpolator(linearInterpolator);
        fastSpinSet.playTogether(wheelAnim, blurredAnim, blueGranuleAnim, firstLightAnim);
        fastSpinSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // keep spinning until a reward is available
                if (adReward) {
                    // The stop is built from the rotations this lap ended on. The finished set
                    // then loses its listener and the field is cleared, so onDetachedFromWindow
                    // skips it.
                    playThirdStepAnim();
                    fastSpinSet.removeAllListeners();
                    fastSpinSet = null;
                }else
                    playFastSpinAnim();
            }
        });
        fastSpinSet.start();
    }

    /**
     * Until this is called the spin button has no click listener, so neither taps nor performClick
     * reach onClick.
     */
    public void bindClick() {
        spinButton.setOnClickListener(this);
    }

    /**
     * Set by onClick when no spins are left, and consumed once on the next window focus gain.
     */
    private boolean spinPending = false;

    /**
     * Must be set before a rewarded spin, because startSpin and dispatchReward call it without a
     * null check.
     */
    public void setCallback(ViewEventListener callback) {
        this.callback = callback;
    }

    /**
     * Bumps the wallet count and shows it. When Config is active, that count is replaced by the
     * default config's count and reported to LevelState, and the level becomes mode / count by
     * integer division, or 0 when the count is 0 so there is no division by zero. For example,
     * mode 10 with count 4 gives level 2.
     */
    private void loadPlayData() {
        rewardManager.incrementCount();
        int count = rewardManager.getCount();
        remainingTimes = count;
        setRemainingTimes(count);
        if (Config.isActive()) {
            Config defaultCfg = Config.createDefault();
            remainingTimes = defaultCfg.getCount();
            LevelState.getInstance().onCountChanged(remainingTimes);
            int mode = defaultCfg.getMode();
            LevelState.getInstance().setLevel(remainingTimes == 0 ? 0 : mode / remainingTimes);
            setRemainingTimes(remainingTimes);
        }
    }

    /**
     * Keeps the field and the label in step; the plural form is picked by the count, and a fixed
     * label is put in front of it.
     */
    public void setRemainingTimes(int remainingTimes) {
        this.remainingTimes = remainingTimes;
        String formatTimes = getContext().getResources().getQuantityString(R.plurals.cash_center_play_times, remainingTimes, remainingTimes);
        String text = "剩余" + formatTimes;
        remainingTimesText.setText(text);
    }

    void playThirdStepAnim() {
        // The stop angle counts whole sectors already turned (rotation / 45, truncated, mod 8),
        // moves forward to landingSlot, and adds a full turn. For example, slot 3 at rotation 1530
        // gives 1530/45 = 34 and 34 % 8 = 2, so (8-3-2)*45 + 360 = 495 degrees. Raw results range
        // from 45 to 720, and anything under 360 gets another 360, so the stop is always at least
        // one full turn.
        thirdStepSet = new AnimatorSet();
        // rotate so that the landing slot (one of 8 sectors of 45 degrees) stops under the pointer
        float cashRotation = (8 - landingSlot - Float.valueOf(wheelContainer.getRotation() / 45).intValue() % 8) * 45f + 360f;
        if (cashRotation < 360)
            cashRotation += 360;
        // The duration is 5 ms per degree (495 degrees gives 2475 ms), and the blue layers turn a
        // sixth as far (82.5 degrees).
        long duration = Float.valueOf(cashRotation * 5).longValue();
        float planetRotation = cashRotation / 6;

        // The blur layers fade out over 1000 ms and the pointer shrinks back after 1160 ms, while
        // the wheel eases out to the stop angle.
        ObjectAnimator blurredImageAlphaAnim = ObjectAnimator.ofFloat(blurredImage, "alpha", 0f);
        blurredImageAlphaAnim.setDuration(1000);

        ObjectAnimator blurredBlueAnim = ObjectAnimator.ofFloat(blueGranuleContainer, "alpha", 0f);
        blurredBlueAnim.setDuration(1000);

        ObjectAnimator pointerAnimX = ObjectAnimator.ofFloat(pointer, "scaleX", 1f);
        pointerAnimX.setDuration(320).setStartDelay(1160);

        ObjectAnimator pointerAnimY = ObjectAnimator.ofFloat(pointer, "scaleY", 1f);
        pointerAnimY.setDuration(200).setStartDelay(1160);


        ObjectAnimator wheelAnim = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + cashRotation);
        wheelAnim.setDuration(duration).setInterpolator(easeOutInterpolator);

        ObjectAnimator blurredAnim = ObjectAnimator.ofFloat(blurredBlueImage, "rotation", blurredBlueImage.getRotation() + planetRotation);
        blurredAnim.setDuration(duration).setInterpolator(easeOutInterpolator);

        ObjectAnimator granuleAnim = ObjectAnimator.ofFloat(blueGranule, "rotation", blueGranule.getRotation() + planetRotation);
        granuleAnim.setDuration(duration).setInterpolator(easeOutInterpolator);

        ObjectAnimator firstLightAnim = ObjectAnimator.ofFloat(firstLight, "rotation", firstLight.getRotation() + cashRotation);
        firstLightAnim.setDuration(duration).setInterpolator(easeOutInterpolator);
        thirdStepSet.playTogether(blurredImageAlphaAnim,
                blurredBlueAnim,
                pointerAnimX, pointerAnimY,
                wheelAnim, blurredAnim, granuleAnim, firstLightAnim);
        thirdStepSet.addListener(new AnimatorListenerAdapter() {
            // A cancelled stop ends the spin with no result animation and no reward, and the idle
            // loop resumes.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                spinning = false;
                scheduleLoop();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Without a provider reward the result animation still plays, but slot -1 makes
                // dispatchReward skip the callback.
                if (rewardReady) {
                    playEndAnim(pendingReward, landingSlot);
                } else {
                    playEndAnim(Income.NONE, -1);
                }
            }
        });
        thirdStepSet.start();
    }

    /**
     * Shows the Lottie result and waits for it. The end and cancel branches do the same work: fade
     * the view over 200 ms, deliver the reward, and 200 ms later clear spinning, resume the idle
     * loop and remove this listener, so the next result starts with a fresh one.
     */
    private void playEndAnim(Income reward, int slot) {
        endAnimView.setVisibility(VISIBLE);
        endAnimView.setAlpha(1f);
        resultListener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                endAnimView.animate().alpha(0).setDuration(200);
                dispatchReward(reward, slot);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spinning = false;
                        scheduleLoop();
                        endAnimView.removeAnimatorListener(resultListener);
                    }
                }, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                endAnimView.animate().alpha(0).setDuration(200);
                dispatchReward(reward, slot);
                postDelayed(() -> {
                    spinning = false;
                    scheduleLoop();
                    endAnimView.removeAnimatorListener(resultListener);
                }, 200);
            }
        };
        endAnimView.addAnimatorListener(resultListener);
        endAnimView.playAnimation();
    }

    private void dispatchReward(Income reward, int slot) {
        // A negative slot marks a spin with no result.
        if (slot < 0) {
            return;
        }
        callback.onItemUpdated(reward, slot);
    }


    /**
     * If there are no spins left, this returns before any animation starts, and spinning stays
     * false; the idle loop that the press stopped starts again.
     */
    private void startSpin(boolean manual) {
        if (remainingTimes <= 0) {
            scheduleLoop();
            return;
        }

        // Only a manual spin plays the wind-up; otherwise the reward state below is set and
        // spinning is marked with no animation started.
        if (manual) {
            playRewindAnim();
        }

        // Both flags start false, so without a ready provider reward the fast spin keeps looping
        // until adReward becomes true.
        rewardReady = false;
        adReward = false;
        // This runs just after the wind-up starts, long before it ends at 1040 ms, so a ready
        // reward is already in place when the first fast lap finishes, and the wheel stops after
        // that single lap.
        if (RewardProvider.isReady()) {
            rewardReady = true;
            adReward = true;
            RewardProvider provider = RewardProvider.getInstance();
            LevelState.getInstance().setCount(provider.getCount());
            // A spin is used up only when a reward is ready, and the wallet count after the
            // decrement becomes the count on screen.
            rewardManager.decrementCount();
            remainingTimes = rewardManager.getCount();
            setRemainingTimes(remainingTimes);
            rewardSource = provider.getSource();
            // Sources ending in "ads" land on a random sector 0..7 (Math.random() is below 1, so 8
            // is never reached); other sources use the provider's slot.
            if (rewardSource.endsWith("ads")) {
                landingSlot = (int) (Math.random() * 8);
            } else {
                landingSlot = provider.getSlot();
            }
            pendingReward = provider.getReward();
            callback.onSizeChanged(provider.getCount(), provider.getSpan());
        }
        spinning = true;
    }

    /**
     * The context is cast to Activity to get onto its UI thread, so this can be called from any
     * thread but only while the view sits in an Activity. State 0 sets the normal button, and
     * state 1 a waiting look chosen by whether the level is positive; other values change nothing.
     */
    public void setButtonState(final int state) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    spinButton.setBackgroundResource(R.drawable.cash_center_spin_button_content);
                } else if (state == 1) {
                    if (LevelState.getInstance().getLevel() > 0) {
                        spinButton.setBackgroundResource(R.drawable.cash_center_spin_button_content_wait_reward);
                    } else {
                        spinButton.setBackgroundResource(R.drawable.cash_center_spin_button_content_wait_reward_no);
                    }
                }
            }
        });
    }
}
