/*
 * Runs the mining screen: a lift steps down floor by floor, collecting mine income into its load,
 * then returns to the top and moves that load into its stock. A looping car animation takes up to
 * its configured reward from that stock and credits it to the wallet when it drives off. onCreate
 * binds views, then loads models and sets up the adapter and animations, and measures list rows
 * once the beginner-guide flag is set. Animator callbacks and delayed posts on liftLayout chain
 * each step to the next through shared fields such as floorIndex, currentY, autoMoving and
 * collectReady.
 */
package com.bridator.cn.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.lannotix.ads.Analytics;
import com.lannotix.ads.CircleShape;
import com.lannotix.ads.CoinDropPlayer;
import com.lannotix.ads.DialogHelper;
import com.lannotix.ads.GuideBuilder;
import com.lannotix.ads.ImageViewUtil;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeCalculator;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.InstanceState;
import com.lannotix.ads.InstanceStateStore;
import com.lannotix.ads.ScreenUtils;
import com.lannotix.ads.LiftModel;
import com.lannotix.ads.LottieUtils;
import com.lannotix.ads.MineData;
import com.lannotix.ads.MiningAdapter;
import com.lannotix.ads.PendingTask;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.CarGuideComponent;
import com.lannotix.ads.SoundManager;
import com.lannotix.ads.SpinModel;
import com.lannotix.ads.ClickAction;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;
import com.bridator.cn.dialog.MineOverviewDialog;
import com.bridator.cn.dialog.OfflineRevenueDialog;
import com.bridator.cn.dialog.PrivacyProtocolDialog;
import com.bridator.cn.dialog.PromoteDialog;
import com.bridator.cn.lotterywheel.LotteryWheelActivity;

import me.jessyan.autosize.internal.CustomAdapt;

import pl.droidsonroids.gif.GifImageView;

public class MiningActivity extends HSAppCompatActivity implements CustomAdapt {

    /**
     * Read from the activity's own prefs in onCreate and set true by onBeginnerGuideFinished.
     * While true, the stats views are shown, scrolling is allowed and the car cycle starts during
     * setup. While false, the leave-car guide is offered and the floor headers refresh after each
     * car leaves.
     */
    public boolean beginnerGuide;
    public RecyclerView recyclerView;
    public NestedScrollView scrollView;
    public LottieAnimationView lifterView, enterCarView, leaveCarView, shakeCarView, managerView;
    public FrameLayout liftLayout, liftSpeedLayout, carSpeedLayout;
    public ProgressBar horizontalProgressBar, leftProgressBar, liftGradeBar, carGradeBar;
    public ImageView lotteryButton;
    public GifImageView coinDropView;
    public TextView idleCashText, superCoinsText, sumCoinsText, elevatorSumText, liftRateText, carRateText;
    public RelativeLayout unusedCoinLayout, superCoinLayout;
    public LinearLayout bottomTitle;

    /**
     * Pixel values for the lift's translationY. targetY is its resting spot at the top, set by
     * measureLayout. currentY is where the last finished animation left it.
     */
    public int targetY = 0;
    public int currentY = 0;
    /**
     * itemHeight is the height of list child 1 and is used only for the first step down.
     * stepDistance is the length of the step currently being animated.
     */
    public int itemHeight = 0;
    public int stepDistance = 0;
    /**
     * rowHeight, the height of list child 2, is the step between floors after the first.
     * liftHeight is the lift view's own height.
     */
    public int rowHeight, liftHeight;
    /**
     * Scroll offset at the last visibility refresh. The scroll listener refreshes only after a
     * change of more than 10 px.
     */
    public int scrollY = 0;
    /**
     * Floor the lift is at. -1 means it rests at the top, and it is reset to -1 after each return.
     */
    public int floorIndex = -1;


    /**
     * 15 dp in pixels, computed once when the class loads. It is the gap kept below list child 0
     * when placing the resting lift.
     */
    public static final int margin = ScreenUtils.dpToPx(15);

    public ObjectAnimator liftAnimator;
    /**
     * True until the first car finishes entering, so the leave-car guide is offered at most once
     * per activity instance.
     */
    public boolean carArrived = true;
    /**
     * Set when a car finishes entering and cleared when collectCarIncome loads it, so each car
     * visit takes at most one load.
     */
    public boolean collectReady;
    /**
     * True while the lift runs its down-and-up chain. continueLiftMove checks it so a second chain
     * is not started on top of a running one.
     */
    public boolean autoMoving;

    public MineData elevatorModel;
    public Wallet accountData;
    public LiftModel liftModel;
    public SpinModel carModel;
    public MiningAdapter floorAdapter;
    public SoundManager soundPlayer;
    public PendingTask pendingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginnerGuide = InterProcessPreferences.create(this, "com.miningactivity.prefs").getBoolean("beginner_guide", false);
        // Order matters here. bindViews sets the content view, initModels then builds the adapter
        // and animations on those views, and measureLayout needs both.
        bindViews();
        initModels();
        // Without the guide flag the lift is not measured or placed here; showLiftGuide does that
        // later.
        if (beginnerGuide)
            measureLayout();
        Analytics.logEvent("MainPage_Viewed");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Totals are redrawn from the wallet on every resume. Background music plays unless the
        // background_sound pref is off, and it defaults to on.
        updateSumCoins(Wallet.getInstance().getAmount());
        updateSuperCoins(Wallet.getInstance().getElapsed());
        if (InterProcessPreferences.getInstance().getBoolean("background_sound", true)) soundPlayer.playBgm();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Music is paused and marked not started while the screen is hidden, and any pending
        // dialog task is cancelled and dropped.
        soundPlayer.pauseBgm();
        soundPlayer.setBgmNotStarted(true);
        if (pendingDialog != null) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
        // Once the guide flag is set, the mine data is saved and the current idle rate is stored
        // together with the current time.
        if (beginnerGuide) {
            elevatorModel.save();
            InstanceStateStore.save(this, new InstanceState(elevatorModel.getIdleRate(), System.currentTimeMillis()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the runnable that measureLayout posts with a one-second delay, so it cannot run
        // after destroy.
        liftLayout.removeCallbacks(pendingRunnable);
        elevatorModel.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        soundPlayer.stopBgm();
        soundPlayer.setBgmNotStarted(true);
    }

    /**
     * This accessor and the static ones near the end expose fields and steps to code that holds an
     * activity reference.
     */
    public static boolean getBeginnerGuide(MiningActivity activity) {
        return activity.beginnerGuide;
    }

    public static boolean setCollectReady(MiningActivity activity, boolean collectReady) {
        return activity.collectReady = collectReady;
    }

    public final void bindViews() {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.mining_main_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recyclerView = findViewById(R.id.recycle_view);
        scrollView = findViewById(R.id.nested_scroll_view);
        lifterView = findViewById(R.id.lottie_lifter);
        liftLayout = findViewById(R.id.lift_layout);
        // The lift stays unclickable until a cycle without a lift manager finishes in
        // resetLiftPosition.
        liftLayout.setClickable(false);
        horizontalProgressBar = findViewById(R.id.progress_bar_h);
        // Hidden until animateHorizontalBar shows it for a timed load or unload.
        horizontalProgressBar.setVisibility(View.INVISIBLE);
        idleCashText = findViewById(R.id.idle_cash);
        sumCoinsText = findViewById(R.id.sum_coins);
        superCoinsText = findViewById(R.id.super_coins);
        lotteryButton = findViewById(R.id.lottery_wheel_btn);
        lotteryButton.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                startActivity(new Intent(MiningActivity.this, LotteryWheelActivity.class));
            }
        });
        liftSpeedLayout = findViewById(R.id.lift_speed_layout);
        carSpeedLayout = findViewById(R.id.car_speed_layout);


        bottomTitle = findViewById(R.id.bottom_title);
        unusedCoinLayout = findViewById(R.id.unused_coin_layout);
        superCoinLayout = findViewById(R.id.super_coin_layout);
        enterCarView = findViewById(R.id.lottie_top_left);
        leaveCarView = findViewById(R.id.lottie_top_right);
        shakeCarView = findViewById(R.id.shake_car);
        leftProgressBar = findViewById(R.id.progress_bar_left);
        elevatorSumText = findViewById(R.id.elevator_sum);
        liftRateText = findViewById(R.id.lift_rate);
        carRateText = findViewById(R.id.car_rate);
        coinDropView = findViewById(R.id.coin_drop);
        liftGradeBar = findViewById(R.id.lift_grade_progress);
        carGradeBar = findViewById(R.id.car_grade_progress);
        managerView = findViewById(R.id.lift_manager);
        findViewById(R.id.promote_btn).setOnClickListener(
                new ClickAction() {
                    @Override
                    public void onClicked() {
                        showPromoteDialog();
                    }
                }
        );
        findViewById(R.id.overview_btn).setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                showOverviewDialog();
            }
        });
        ImageView setting = findViewById(R.id.setting);
        ImageViewUtil.applyPressEffect(setting);
        setting.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                openSettings();
            }
        });


        // Visibility depends on beginnerGuide, so it is applied only after all six affected views
        // are bound.
        updateViewVisibility();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(2000);
        recyclerView.setItemAnimator(animator);
        // The coin-drop GIF is loaded, and its drawable is cast to CoinDropPlayer and set as the
        // player of a MediaController anchored on the view.
        coinDropView.setImageResource(R.drawable.coin_drop);
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer((CoinDropPlayer) coinDropView.getDrawable());
        mediaController.setAnchorView(coinDropView);

        // Runs during onCreate, before initModels loads the game data.
        showOfflineDialogIfNeeded();
    }

    public void updateViewVisibility() {
        bottomTitle.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
        unusedCoinLayout.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
        superCoinLayout.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
        elevatorSumText.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
        liftSpeedLayout.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
        carSpeedLayout.setVisibility(beginnerGuide ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLeaveCarGuide() {
        // Posting to liftLayout defers building the guide to a later main-thread turn, after the
        // current setup code has returned.
        liftLayout.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(shakeCarView);
            builder.setAlpha(0);
            builder.setHighlightPadding(20);
            builder.setHighlightCorner(10);
            // A tap on the highlight is forwarded to the waiting car. That car collects income on
            // tap only when there is no car manager.
            builder.setOnTargetClickListener(() -> {
                shakeCarView.performClick();
            });
            builder.addComponent(new CarGuideComponent());
            builder.createGuide().show(MiningActivity.this);

        });
    }

    public void showLiftGuide() {
        // Measuring first gives the lift its click listener at once, and places it on the next
        // layout pass before the guide highlights it.
        measureLayout();
        liftLayout.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(liftLayout);
            builder.setAlpha(0);
            builder.setHighlightPadding(20);
            builder.setHighlightCorner(10);
            builder.setOnTargetClickListener(() -> {
                liftLayout.performClick();
            });
            builder.addComponent(new CircleShape());
            builder.createGuide().show(MiningActivity.this);
        });
    }

    public final void initViews() {
        superCoinsText.setText(String.format(getResources().getString(R.string.super_coins), Wallet.getInstance().getElapsed()));
        sumCoinsText.setText(String.format(getResources().getString(R.string.sum_coins), IncomeFormatter.format(Wallet.getInstance().getAmount())));
        elevatorSumText.setText(IncomeFormatter.format(liftModel.getStock()));

        // soundPlayer is assigned here, and onResume, onStop and the click handlers use it. So
        // initViews must run in onCreate before any of them.
        soundPlayer = SoundManager.getInstance(this);
        floorAdapter = new MiningAdapter(this, elevatorModel);
        // Replaces the animator set in bindViews, so row changes are not animated from here on.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(floorAdapter);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, newScrollY, oldScrollX, oldScrollY) -> {
            if (Math.abs(newScrollY - scrollY) > 10) {
                scrollY = newScrollY;
                updateVisibleItems();
            }
        });
        setupScrollTouch();

        setupLifterAnimation();
        setupCarAnimations();

        updateCarRate(IncomeCalculator.carRate(carModel.getRewardConfig()));
        // Once the guide flag is set, the lift rate counts every mine; otherwise it is computed
        // for a single mine.
        if (InterProcessPreferences.create(this, "com.miningactivity.prefs").getBoolean("beginner_guide", false))
            updateLiftRate(IncomeCalculator.liftRate(liftModel.getCapacity(), elevatorModel.getMines().size()));
        else
            updateLiftRate(IncomeCalculator.liftRate(liftModel.getCapacity(), 1));
        idleCashText.setText(String.format(getResources().getString(R.string.rate), IncomeFormatter.format(elevatorModel.getIdleRate())));

    }

    public final void setupLifterAnimation() {
        lifterView.setImageAssetsFolder("lottie/manager_lottie_type4/images");
        lifterView.setAnimation("lottie/manager_lottie_type4/manager_type4.json");
        lifterView.setRepeatCount(LottieDrawable.INFINITE);
        LottieUtils.configureLottieView(lifterView);
        lifterView.playAnimation();
    }

    public final void setupCarAnimations() {
        enterCarView.setAnimation("lottie/lottie_car_left/enter_car.json");
        enterCarView.setImageAssetsFolder("lottie/lottie_car_left/images");

        leaveCarView.setImageAssetsFolder("lottie/lottie_car_right/images");
        leaveCarView.setAnimation("lottie/lottie_car_right/leave_car.json");

        shakeCarView.setImageAssetsFolder("lottie/lottie_car_wait/images");
        shakeCarView.setAnimation("lottie/lottie_car_wait/shake_car.json");
        // Only the entering car starts out visible. The waiting and leaving cars are hidden until
        // their turn in the cycle.
        shakeCarView.setVisibility(View.GONE);
        leaveCarView.setVisibility(View.GONE);

        // The car cycle runs as follows. When enter ends, the waiting car is shown and
        // collectReady is set. A collect runs the load timer and then the leave animation. When
        // leave ends, the wallet is credited and enter plays again.
        enterCarView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                collectReady = true;
                // With a car manager, loading starts automatically on arrival; otherwise it waits
                // for the player to tap the waiting car.
                if (elevatorModel.hasCarManager()) collectCarIncome();
                enterCarView.setVisibility(View.GONE);
                shakeCarView.setVisibility(View.VISIBLE);
                if (carArrived) {
                    carArrived = false;
                    if (!beginnerGuide)
                        showLeaveCarGuide();
                }
            }
        });
        // Each tap replays the shake animation. collectCarIncome itself ignores taps while
        // collectReady is false or the lift stock is zero.
        shakeCarView.setOnClickListener(v -> {
            shakeCarView.playAnimation();
            if (!elevatorModel.hasCarManager())
                collectCarIncome();
        });

        leaveCarView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The waiting car is hidden as soon as the leaving car starts, so both are never
                // visible together.
                shakeCarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enterCarView.setVisibility(View.VISIBLE);
                leaveCarView.setVisibility(View.GONE);
                // The car's load is credited to the wallet when it drives off, by the timed path
                // while the "mineIncomeTimer" boost has time left since it was stored ("timer").
                // Restarting the enter animation repeats the car cycle.
                if (InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L)
                        - (System.currentTimeMillis() - InterProcessPreferences.getInstance().getLong("timer", 0L)) > 0)
                    accountData.addScaledAmount(carModel.getRewardPool());
                else
                    accountData.addAmount(carModel.getRewardPool());
                // Example of the timer check above: if "timer" was stored 240000 ms ago and
                // "mineIncomeTimer" is 600000, then 600000 - 240000 = 360000 > 0, so the scaled
                // credit is used.
                updateSumCoins(accountData.getAmount());
                enterCarView.playAnimation();
                // The floor headers are refreshed after each car leaves, but only while the guide
                // flag is unset.
                if (!beginnerGuide)
                    refreshFloors();
            }
        });

        // With the flag unset, the car cycle is started instead by the lift's first return in
        // resetLiftPosition, which finds elevatorSumText still invisible.
        if (beginnerGuide) enterCarView.playAnimation();
        LottieUtils.configureLottieView(enterCarView);
        LottieUtils.configureLottieView(shakeCarView);
        LottieUtils.configureLottieView(leaveCarView);
    }

    public void refreshFloors() {
        floorAdapter.refreshHeaders();
    }

    public static int getMargin() {
        return margin;
    }

    public final void setupScrollTouch() {
        scrollView.setOnTouchListener((touchView, motionEvent) -> {
            // Returning true consumes the touch and blocks scrolling while beginnerGuide is false.
            // The field is read on every touch, so the flag change takes effect at once.
            return !beginnerGuide;
        });
    }

    public void initModels() {
        accountData = Wallet.getInstance();
        elevatorModel = new MineData(this);
        // The data must be loaded before getLiftModel is read and before setupContent builds views
        // from it.
        elevatorModel.load();
        liftModel = elevatorModel.getLiftModel();
        carModel = SpinModel.getInstance();
        setupContent();
    }

    public void setupContent() {
        onIdle();
        initViews();
    }

    public void onIdle() {
    }

    public void continueLiftMove() {
        // Starts a cycle only when none is running.
        if (!autoMoving) moveToNextFloor();
    }

    public Runnable pendingRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    // Moves the lift down one floor at a time until it is full or at the last floor, then sends it back up.
    public final void moveToNextFloor() {
        autoMoving = true;
        // The lift steps down while a lower floor exists and it is not full. It always takes the
        // first step from the top (index -1) if at least one mine exists. With zero mines, the
        // test fails and the lift goes straight to resetLiftPosition.
        if (floorIndex < floorAdapter.getMineCount() - 1 && (!liftModel.isFull() || floorIndex < 0)) {
            // The first step clears the gap, the first row and the lift itself. For example,
            // margin 45 + itemHeight 300 + liftHeight 200 moves the lift 545 px; later steps move
            // rowHeight each.
            if (floorIndex == -1)
                stepDistance = margin + itemHeight + liftHeight;
            else
                stepDistance = rowHeight;

            liftAnimator = ObjectAnimator.ofFloat(liftLayout, "translationY", currentY, currentY + stepDistance);
            // The per-floor travel time is travel time divided by speed. For example, 2000 and 2
            // give steps of 1000 ms.
            int stepDuration = (int) (liftModel.getTravelTime() / liftModel.getSpeed());
            liftAnimator.setDuration(stepDuration);
            liftAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // currentY and floorIndex must advance before the delayed loadFromFloor runs,
                    // because loadFromFloor collects from floorIndex.
                    currentY = currentY + stepDistance;
                    floorIndex += 1;
                    // The wait at each floor comes from getLoadDuration for that floor and is
                    // shown on the horizontal bar. After the wait, the floor is loaded and the
                    // next step is tried.
                    long nextFloorDuration = elevatorModel.getLoadDuration(floorIndex, 1);
                    animateHorizontalBar(nextFloorDuration);
                    liftLayout.postDelayed(() -> {
                        loadFromFloor();
                        moveToNextFloor();
                    }, nextFloorDuration);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                }
            });
            liftAnimator.start();
        } else resetLiftPosition();
    }

    public final void loadFromFloor() {
        // Asks the floor for at most the room left in the lift. For example, capacity 100 with
        // load 70 requests up to 30.
        Income income = elevatorModel.collectFromFloor(floorIndex, liftModel.getCapacity().subtract(liftModel.getLoad()));
        // A result equal to -1 means nothing was collected, so the load, row and background are
        // left unchanged.
        if (income.compareTo(new Income("-1")) == 0)
            return;
        // The load is increased by a new Income built from the collected amount's string form.
        liftModel.addLoad(new Income(String.valueOf(income)));
        floorAdapter.refreshMine(floorIndex);
        updateLiftBackground();
    }

    public void updateRateText() {
        idleCashText.setText(String.format(getResources().getString(R.string.rate), IncomeFormatter.format(elevatorModel.getIdleRate())));
    }

    public final void resetLiftPosition() {
        // The return goes from wherever the lift stopped back to targetY in one linear animation.
        liftAnimator = ObjectAnimator.ofFloat(liftLayout, "translationY", currentY, targetY);
        int stepDuration = (int) (liftModel.getTravelTime() / liftModel.getSpeed());
        // The return time scales with the floors descended. At floorIndex 2 with 1000 ms steps, it
        // takes 3000 ms.
        liftAnimator.setDuration(stepDuration * (floorIndex + 1));
        liftAnimator.setInterpolator(new LinearInterpolator());
        liftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentY = targetY;
                floorIndex = -1;
                long unloadDuration = elevatorModel.getUnloadDuration(1);
                animateHorizontalBar(unloadDuration);
                liftLayout.postDelayed(() -> {
                    // The first return reveals the stock total and starts the car cycle. Later
                    // returns find the text already visible and skip this.
                    if (elevatorSumText.getVisibility() == View.INVISIBLE) {
                        elevatorSumText.setVisibility(View.VISIBLE);
                        enterCarView.setVisibility(View.VISIBLE);
                        enterCarView.playAnimation();
                    }
                    collectIncome();
                    // With a lift manager the cycle repeats automatically. Otherwise the lift
                    // stops, autoMoving is cleared, and a tap on the lift starts the next cycle.
                    if (elevatorModel.hasLiftManager()) {
                        moveToNextFloor();
                    } else {
                        autoMoving = false;
                        liftLayout.setClickable(true);
                    }
                }, unloadDuration);
            }
        });
        liftAnimator.start();
    }

    public final void collectIncome() {
        // The whole load moves into stock and the load is emptied. With a car manager, a waiting
        // car then loads from that stock.
        liftModel.addToStock(liftModel.getLoad());
        liftModel.clearLoad();
        if (elevatorModel.hasCarManager()) {
            collectCarIncome();
        }
        elevatorSumText.setText(IncomeFormatter.format(liftModel.getStock()));
        updateLiftBackground();
    }

    public void collectCarIncome() {

        // An empty or negative stock gives the car nothing to take, and collectReady stays set so
        // a later call can still load.
        if (liftModel.getStock().compareTo(Income.ZERO) <= 0) {
            return;
        }

        if (collectReady) {
            collectReady = false;
            Income income = carModel.getRewardConfig();
            // The car takes the smaller of its configured reward and the stock. For example, a
            // reward of 500 against a stock of 300 sets the pool to 300.
            if (income.compareTo(liftModel.getStock()) <= 0) {
                carModel.setRewardPool(income);
            } else
                carModel.setRewardPool(liftModel.getStock());

            // The load time is shown on the left bar together with the coin drop. The stock is
            // reduced only after that delay, just before the car leaves.
            long duration = elevatorModel.getLoadDuration(0, 3);
            animateLeftBar(duration);

            liftLayout.postDelayed(() -> {
                liftModel.takeFromStock(SpinModel.getInstance().getRewardPool());
                elevatorSumText.setText(IncomeFormatter.format(liftModel.getStock()));
                leaveCarView.setVisibility(View.VISIBLE);
                leaveCarView.playAnimation();
            }, duration);
        }
    }

    public final void measureLayout() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so measuring and lift placement happen on the first
                // layout pass only.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Reads list children 0, 1 and 2, so at least three must be laid out when this
                // runs.
                rowHeight = recyclerView.getChildAt(2).getHeight();
                itemHeight = recyclerView.getChildAt(1).getHeight();
                liftHeight = liftLayout.getHeight();
                // The resting spot sits margin pixels above the bottom of child 0 with the lift
                // fully above it. For example, 600 - 200 - 45 gives targetY 355.
                targetY = recyclerView.getChildAt(0).getHeight() - liftHeight - margin;
                currentY = targetY;
                liftLayout.setTranslationY(currentY);
                liftLayout.setVisibility(View.VISIBLE);
                // With a lift manager, the cycle starts as soon as the lift is placed.
                if (elevatorModel.hasLiftManager())
                    moveToNextFloor();
                updateVisibleItems();
                elevatorModel.start();
                // The mine data is started, and the one-second post is the one removed in
                // onDestroy.
                liftLayout.postDelayed(pendingRunnable, 1000);
            }

        });
        liftLayout.setVisibility(View.VISIBLE);
        liftLayout.setOnClickListener(v -> {
            // A tap disables further taps. A manual cycle then runs only when there is no lift
            // manager, and resetLiftPosition re-enables taps when that cycle ends.
            liftLayout.setClickable(false);
            if (!elevatorModel.hasLiftManager())
                moveToNextFloor();
        });
    }

    // Resumes the mining animation of floors on screen and pauses it for floors scrolled out of view.
    public final void updateVisibleItems() {

        int count = recyclerView.getChildCount();
        int[] location = new int[2];
        for (int i = 0; i < count; i++) {
            // Children that do not map to a mine get -1 and are skipped.
            int position = floorAdapter.mineIndexOf(i);
            if (position == -1)
                continue;
            View view = recyclerView.getChildAt(i);
            // A missing child ends the whole scan rather than skipping to the next one.
            if (view == null)
                return;
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int width = point.x;
            int height = point.y;
            Rect rect = new Rect(0, 0, width, height);
            view.getLocationInWindow(location);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            // getLocalVisibleRect is true when any part of the row is on screen.
            if (view.getLocalVisibleRect(rect)) {
                if (holder instanceof MiningAdapter.MineViewHolder) {
                    MiningAdapter.MineViewHolder miningHolder = (MiningAdapter.MineViewHolder) holder;
                    // Only rows with a mine manager are animated. A row coming into view is
                    // refreshed, marked mining, and resumed from its saved progress.
                    if (!miningHolder.miningAnimation.isAnimating() && elevatorModel.hasMineManager(position)) {
                        floorAdapter.refreshMine(position);
                        elevatorModel.setMining(position, true);
                        float p = this.elevatorModel.getMiningProgress(position);
                        miningHolder.miningAnimation.setProgress(p);
                        miningHolder.miningAnimation.resumeAnimation();
                        miningHolder.mineManager.resumeAnimation();
                    }
                }
            } else {
                if (holder instanceof MiningAdapter.MineViewHolder) {
                    MiningAdapter.MineViewHolder miningHolder = (MiningAdapter.MineViewHolder) holder;
                    // A row leaving view is paused, marked not mining, and its animation progress
                    // is stored so it resumes from the same point.
                    if (miningHolder.miningAnimation.isAnimating() && elevatorModel.hasMineManager(position)) {
                        miningHolder.miningAnimation.pauseAnimation();
                        miningHolder.mineManager.pauseAnimation();
                        elevatorModel.setMining(position, false);
                        float p = miningHolder.miningAnimation.getProgress();
                        this.elevatorModel.setMiningProgress(position, p);
                    }
                }
            }
        }
    }

    public final void animateLeftBar(long duration) {
        // Durations of 50 ms or less are not animated, and the bar stays as it was.
        if (duration <= 50)
            return;
        // The bar is driven from 0 to 1000 over the duration. It is shown on start and hidden on
        // end, together with the coin drop.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(leftProgressBar, "progress", 0, 1000);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                leftProgressBar.setVisibility(View.INVISIBLE);
                coinDropView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                leftProgressBar.setVisibility(View.VISIBLE);
                coinDropView.setVisibility(View.VISIBLE);
            }
        });
        progressAnimator.start();
    }

    public final void animateHorizontalBar(long duration) {
        if (duration <= 50)
            return;
        // Same as animateLeftBar, but for the horizontal bar that times lift loading at floors and
        // unloading at the top.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(horizontalProgressBar, "progress", 0, 1000);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getHorizontalProgressBar(MiningActivity.this).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getHorizontalProgressBar(MiningActivity.this).setVisibility(View.VISIBLE);
            }
        });
        progressAnimator.start();
    }

    public void updateSumCoins(Income amount) {
        sumCoinsText.setText(String.format(getResources().getString(R.string.sum_coins), IncomeFormatter.format(amount)));
    }

    public void updateSuperCoins(long superCoins) {
        superCoinsText.setText(String.format(getResources().getString(R.string.super_coins), superCoins));
    }

    public void updateCarRate(Income rate) {
        carRateText.setText(String.format(getResources().getString(R.string.rate), IncomeFormatter.format(rate)));
    }

    public void updateLiftRate(Income rate) {
        liftRateText.setText(String.format(getResources().getString(R.string.rate), IncomeFormatter.format(rate)));
    }

    public void updateGradeBar(int model, int value, ProgressBar progressBar) {
        // The bar shows progress within the current grade range. For example, range [10, 20] with
        // value 13 gives max 10 and progress 3.
        int[] range = elevatorModel.getGradeRange(model, value);
        progressBar.setMax(range[1] - range[0]);
        progressBar.setProgress(value - range[0]);
    }

    public void updateLiftGrade(int grade) {
        // Passes 1 as the model argument for the lift bar; updateCarGrade passes 3 for the car
        // bar.
        updateGradeBar(1, grade, liftGradeBar);
    }

    public void updateCarGrade(int grade) {
        updateGradeBar(3, grade, carGradeBar);
    }

    public final void updateLiftBackground() {
        // Picks one of three backgrounds. Below half of capacity the lift looks empty, from half
        // up to not full it looks half full, and when full it looks full. With capacity 100, a
        // load of 49 looks empty and 50 looks half full.
        Income halfCapacity = liftModel.getCapacity().divide(new Income(2), 0, 4);
        Drawable newBackground;
        if (!liftModel.isFull()) {
            if (liftModel.getLoad().compareTo(halfCapacity) < 0) {
                newBackground = getResources().getDrawable(R.drawable.lift_empty_bg);
            } else {
                newBackground = getResources().getDrawable(R.drawable.lift_half_full_bg);
            }
        } else {
            newBackground = getResources().getDrawable(R.drawable.lift_full_bg);
        }
        // The background is replaced only when the drawable's constant state differs, so the same
        // look is not set again on every load.
        if (!liftLayout.getBackground().getConstantState().equals(newBackground.getConstantState())) {
            liftLayout.setBackground(newBackground);
        }
    }

    public LottieAnimationView getEnterCarView() {
        return enterCarView;
    }

    public LottieAnimationView getLeaveCarView() {
        return leaveCarView;
    }

    public LottieAnimationView getManagerView() {
        return managerView;
    }

    public void onBeginnerGuideFinished() {
        // Unlocks the full screen. The stats views are shown and the touch listener is set again,
        // so scrolling is allowed.
        beginnerGuide = true;
        updateViewVisibility();
        setupScrollTouch();
    }


    public void addFloor() {
        floorAdapter.addMine();
        // Scrolls to the last list item so the new row comes into view.
        recyclerView.scrollToPosition(floorAdapter.getItemCount() - 1);
        // On every tenth mine (10, 20, ...), the showFence pref is written and the last item is
        // rebound with the "update" payload.
        if (floorAdapter.getMineCount() % 10 == 0) {
            InterProcessPreferences.getInstance().putString("showFence", "showFence");
            floorAdapter.notifyItemChanged(floorAdapter.getItemCount() - 1, "update");
        }
    }

    public static RecyclerView getRecyclerView(MiningActivity activity) {
        return activity.recyclerView;
    }

    public static LottieAnimationView getShakeCarView(MiningActivity activity) {
        return activity.shakeCarView;
    }

    public static FrameLayout getLiftLayout(MiningActivity activity) {
        return activity.liftLayout;
    }

    public static MineData getElevatorModel(MiningActivity activity) {
        return activity.elevatorModel;
    }

    public static void advanceFloor(MiningActivity activity) {
        activity.moveToNextFloor();
    }

    public static void refreshVisibleItems(MiningActivity activity) {
        activity.updateVisibleItems();
    }

    public static LottieAnimationView getEnterCarView(MiningActivity activity) {
        return activity.enterCarView;
    }

    public static TextView getElevatorSumText(MiningActivity activity) {
        return activity.elevatorSumText;
    }

    public static GifImageView getCoinDropView(MiningActivity activity) {
        return activity.coinDropView;
    }

    public static boolean isCarArrived(MiningActivity activity) {
        return activity.carArrived;
    }

    public static void triggerHorizontalBar(MiningActivity activity, long duration) {
        activity.animateHorizontalBar(duration);
    }

    public static SpinModel getCarModel(MiningActivity activity) {
        return activity.carModel;
    }

    public static ProgressBar getLeftProgressBar(MiningActivity activity) {
        return activity.leftProgressBar;
    }

    public static LottieAnimationView getLeaveCarView(MiningActivity activity) {
        return activity.leaveCarView;
    }

    public static Wallet getAccountData(MiningActivity activity) {
        return activity.accountData;
    }

    public static void triggerLoadFromFloor(MiningActivity activity) {
        activity.loadFromFloor();
    }

    public static void triggerCollectIncome(MiningActivity activity) {
        activity.collectIncome();
    }

    public static ProgressBar getHorizontalProgressBar(MiningActivity activity) {
        return activity.horizontalProgressBar;
    }

    public static boolean setAutoMoving(MiningActivity activity, boolean autoMoving) {
        return activity.autoMoving = autoMoving;
    }

    public static boolean setCarArrived(MiningActivity activity, boolean carArrived) {
        return activity.carArrived = carArrived;
    }

    public void openSettings() {
        // Each button plays the click sound before opening its screen or dialog.
        soundPlayer.playClick();
        Intent settingIntent = new Intent(this, SetUpActivity.class);
        this.startActivity(settingIntent);
    }

    public void showPromoteDialog() {
        soundPlayer.playClick();
        DialogHelper.show(this, PromoteDialog.newInstance(this));
        Analytics.logEvent("MainPage_DoubleAccelerate_Viewed");
    }

    public void showOverviewDialog() {
        soundPlayer.playClick();
        Analytics.logEvent("MainPage_SpeedCompare_Viewed");
        DialogHelper.show(this, MineOverviewDialog.newInstance(elevatorModel, this));
    }

    public void showOfflineDialogIfNeeded() {
        // The dialog is created on every call but shown only in the first branch below.
        OfflineRevenueDialog dialog = OfflineRevenueDialog.newInstance(this);
        // The idle-revenue dialog appears only on later launches once the guide flag is set. Until
        // the player agrees to the privacy terms, each launch asks for it.
        if (!InterProcessPreferences.getInstance().getBoolean("firstEnter", true) && InterProcessPreferences.create(this, "com.miningactivity.prefs").getBoolean("beginner_guide", false)) {
            DialogHelper.show(this, dialog);
            Analytics.logEvent("MainPage_IdleAwardDialog_Viewed");
        } else if (InterProcessPreferences.getInstance().getBoolean("firstEnter", true)) {
            // The privacy dialog clears "firstEnter" once the player agrees.
            DialogHelper.show(this, new PrivacyProtocolDialog());
        }
    }


    @Override
    public float getSizeInDp() {
        // AndroidAutoSize scales this screen so that its width counts as 360 dp, because
        // isBaseOnWidth returns true.
        return 360;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
