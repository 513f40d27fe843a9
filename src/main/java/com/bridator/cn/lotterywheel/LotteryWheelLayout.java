/*
 * Builds the lottery wheel screen: it inflates its children, places the spin view, loads wheel
 * data and spin counts, animates a progress value, and shows a reward dialog for positive income.
 * After inflation, refreshUserInfo asks the WheelController to show loading. It then hops to a
 * background thread and back to the main thread to run getUserInfo, which pushes WheelData into
 * LevelState and the spin view and then applies SpinRecord state. onSizeChanged sets the target
 * spinTo, and startSpinAnimation moves spinFrom toward it, which may fire one automatic spin.
 * While the spin view is spinning, touches and back presses are swallowed.
 */
package com.bridator.cn.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.tormerio.app.framework.HSApplication;
import com.lannotix.ads.Income;
import com.lannotix.ads.PendingTask;
import com.lannotix.ads.Completable;
import com.lannotix.ads.DialogHelper;
import com.lannotix.ads.LevelState;
import com.lannotix.ads.Listener;
import com.lannotix.ads.ListenerRegistry;
import com.lannotix.ads.LotteryWheelBinder;
import com.lannotix.ads.BaseTaskNode;
import com.lannotix.ads.ScreenUtils;
import com.lannotix.ads.SpinRecord;
import com.lannotix.ads.ThreadUtils;
import com.lannotix.ads.ViewEventListener;
import com.lannotix.ads.WheelController;
import com.lannotix.ads.WheelData;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseDialogFragment;
import com.bridator.cn.view.dialog.GetRewardNewDialog;

/**
 * It serves as the ViewEventListener (onItemUpdated, onSizeChanged), the reward dialog's
 * DismissListener, and a Listener that is unregistered from ListenerRegistry on detach.
 */
public class LotteryWheelLayout extends FrameLayout implements ViewEventListener, BaseDialogFragment.DismissListener, Listener {

    public LotterySpinView lotterySpinView;
    /**
     * These hold the last position and maximum given to onSizeChanged, and both are passed to the
     * reward dialog.
     */
    public int spinTotal,currentSpin;
    /**
     * Incremented on every onItemUpdated call, whatever the income sign.
     */
    public int spinCounter;
    public Completable iconClickListener;
    public View spWheelSpace;
    public ImageView ivBottomWind;
    public ConstraintLayout clContainer;
    public Thread refreshThread;
    /**
     * A copy of the Wallet count, taken on each data load.
     */
    public int spinsLeft;

    public boolean showStatusBarPadding;
    public FrameLayout flLeftArrow;
    public GetRewardNewDialog rewardDialog;
    public long coinsEarned;
    /**
     * The progress animation runs between these two fractions of maxLevel. spinFrom follows each
     * frame, so the next run starts where the last one stopped.
     */
    public float spinFrom = 0;
    public float spinTo = 0;
    public WheelController wheelController;
    public boolean backToCashCenter = false;
    public boolean autoSpin = false;

    /**
     * Only cancelPendingTask cancels and clears it.
     */
    public PendingTask pendingTask;

    public LotteryWheelLayout(@NonNull Context context) {
        this(context, null);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only styleable index 0 is read. Any exception leaves the padding flag false, and the
        // array is recycled in every case.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LotteryLayoutStyle, 0, 0);

        try {
            showStatusBarPadding = a.getBoolean(0, false);
        } catch (Exception ignored) {
        } finally {
            a.recycle();
        }
        initView();
    }

    /**
     * Every constructor calls this. onFinishInflate looks up the children inflated here by id, but
     * it only runs when this view itself is inflated from XML.
     */
    public final void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery, this);
        wheelController = new WheelController(new LotteryWheelBinder(this));
    }

    public void resetState() {
    }

    /**
     * Once the field is null, later calls do nothing.
     */
    public final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    /**
     * Stops the spin view through onSpinIdle before dropping it, then clears Glide's memory cache
     * for this context.
     */
    public void release() {
        if (iconClickListener != null) {
            iconClickListener = null;
        }
        cancelPendingTask();
        if (lotterySpinView != null) {
            lotterySpinView.onSpinIdle();
            lotterySpinView = null;
        }
        Context context = getContext();
        if (context != null) {
            Glide.get(getContext()).clearMemory();
        }
    }


    /**
     * Returns at once while the WheelController reports busy. Otherwise it animates from spinFrom
     * to spinTo over 1200 ms. The start is posted, so it runs on the UI thread after the current
     * message.
     */
    public void startSpinAnimation() {
        if (wheelController.isBusy()) {
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(spinFrom, spinTo);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();

                String gsCountText = "";
                // Zero shows as 0, and any other value gets three decimals in the default locale;
                // for example, 0.5 gives 0.500.
                if (currentValue == 0.0f) {
                    gsCountText = "0";
                } else {
                    gsCountText += String.format("%.3f", currentValue);
                }
                SpannableString spannableString = new SpannableString(gsCountText);

                // Storing each frame value means a later run begins from the last progress
                // reached.
                spinFrom = currentValue;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Auto spin fires at most once. The flag is cleared after the click, and nothing
                // happens while LevelState is disabled or once release has dropped the wheel.
                if (LevelState.getInstance().isEnabled() && autoSpin) {
                    post(() -> {
                        if (lotterySpinView != null) {
                            lotterySpinView.performClick();
                        }
                        autoSpin = false;
                    });
                }
            }
        });
        post(() -> animator.start());

    }


    /**
     * Centers the wheel between the top of spWheelSpace and a point 9/29 of the way down
     * ivBottomWind, but never places it above spWheelSpace. Example: spWheelSpace y 100,
     * ivBottomWind y 900 and height 290, wheel width 400. The point is 900+90=990, the midpoint is
     * (100+990)/2=545, and minus 200 that gives 345. Since 345 is not above 100, y becomes 345.
     * Before the first layout pass, the sizes read as zero.
     */
    public void adjustWheelPosition() {
        //修改大轮盘位置
        String titleTemp = "最终高度是:spWheelSpace.getY()= " + spWheelSpace.getY() + ";ivBottomWind.getHeight() * (9f / 29f))) / 2) =" + (ivBottomWind.getHeight() * (9f / 29f)) + ";lotterySpinView.getHeight()=" + lotterySpinView.getHeight();

        if ((spWheelSpace.getY() + ivBottomWind.getY() + ivBottomWind.getHeight() * (9f / 29f)) / 2 - lotterySpinView.getWidth() / 2 < spWheelSpace.getY()) {
            lotterySpinView.setY(spWheelSpace.getY());
            String title1 = "最终高度是1是:" + spWheelSpace.getY();

            String title2 = "最终高度是1是:" + spWheelSpace.getY() + "/2=";
        } else {
            lotterySpinView.setY((spWheelSpace.getY() + ivBottomWind.getY() + ivBottomWind.getHeight() * (9f / 29f)) / 2 - lotterySpinView.getWidth() / 2);
            String title1 = "最终高度是2是:" + ((spWheelSpace.getY() + ivBottomWind.getY() + ivBottomWind.getHeight() * (9f / 29f)) / 2 - lotterySpinView.getWidth() / 2);

        }
        String s = "onWindowFocusChanged: bottomWind的高度是:" + ivBottomWind.getHeight();
        String lottery = "onWindowFocusChanged: lottery的坐标是" + lotterySpinView.getY() + ",spWheelSpace.getY:" + spWheelSpace.getY() + ",ivBottomWind.getY():" + ivBottomWind.getY() + ",ivBottomWind.getY():" + ivBottomWind.getY() + ",lotterySpinView.getHeight():" + lotterySpinView.getHeight();
        String s1 = "onWindowFocusChanged: bottomWind的height是:" + ivBottomWind.getHeight();
        String s2 = "onWindowFocusChanged: bottomWind调整后的y是:" + (ivBottomWind.getY() + ivBottomWind.getHeight() * (9f / 29f));
        String lo = "转盘圆心是:" + ((lotterySpinView.getHeight() / 2) + lotterySpinView.getY());
        String temp = "预置圆心是:" + (spWheelSpace.getY() + (ivBottomWind.getY() + ivBottomWind.getHeight() * (9f / 29f))) / 2;
        String width = "大转盘的宽是:" + lotterySpinView.getWidth();
        String gle = "大转盘的宽是:" + lotterySpinView.getWidth();
    }


    /**
     * Does nothing unless SpinRecord is available. A record with remaining spins disables
     * LevelState and sets its max level to the record's count; a missing record, or one with zero
     * remaining, re-enables LevelState. While LevelState is disabled, the auto spin at the end of
     * the animation does not fire.
     */
    public final void applyRewardState() {
        if (SpinRecord.isAvailable()) {
            SpinRecord.Record info = SpinRecord.getRecord();
            if (info != null && info.getRemaining() > 0) {
                LevelState.getInstance().setEnabled(false);
                int target = info.getCount();
                LevelState.getInstance().onMaxLevelChanged(target);
            } else {
                LevelState.getInstance().setEnabled(true);
            }
        }
    }

    /**
     * Reads the position and max from LevelState, retargets and animates the progress, then shows
     * the Wallet count on the spin view. The local spinsLeft shadows the field, so the field keeps
     * its last value.
     */
    public void refreshSpinState() {
        final LevelState levelState = LevelState.getInstance();
        int position = levelState.getCount();
        int max = levelState.getMaxLevel();
        onSizeChanged(position, max);
        startSpinAnimation();

        if (lotterySpinView != null) {
            int spinsLeft = Wallet.getInstance().getCount();
            lotterySpinView.setRemainingTimes(spinsLeft);
        }
    }

    /**
     * Buckets earned coins into 500-wide ranges with inclusive upper bounds: 500 gives 0-500, 501
     * gives 500-1000, and 3501 gives 3500+. Zero and negative values fall into 0-500.
     */
    private String getCoinsEarnStr() {
        if (coinsEarned <= 500) {
            return "0-500";
        }
        if (coinsEarned <= 1000) {
            return "500-1000";
        }
        if (coinsEarned <= 1500) {
            return "1000-1500";
        }
        if (coinsEarned <= 2000) {
            return "1500-2000";
        }
        if (coinsEarned <= 2500) {
            return "2000-2500";
        }
        if (coinsEarned <= 3000) {
            return "2500-3000";
        }
        if (coinsEarned <= 3500) {
            return "3000-3500";
        }
        return "3500+";
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == VISIBLE) {
            String s = "onVisibilityChanged: " + getVisibility();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The position is recomputed each time the window gains focus, after real sizes exist.
        if (hasWindowFocus) {
            adjustWheelPosition();
        }
    }

    /**
     * Requires onFinishInflate to have set the spin view and release not to have cleared it.
     */
    public void triggerSpin() {
        lotterySpinView.performClick();
    }

    public LotterySpinView getLotterySpinView() {
        return lotterySpinView;
    }

    /**
     * Only adds top padding; passing false leaves the current padding as it is.
     */
    public void setPaddingOpen(boolean isTop) {
        if (isTop) {
            setPadding(0, ScreenUtils.getStatusBarHeightSafe(HSApplication.getContext()), 0, 0);
        }
    }

    /**
     * The spin view gets this callback and its click binding before data loading starts. Source 1
     * is used for this first load.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        flLeftArrow = findViewById(R.id.fl_left_arrow);
        ivBottomWind = findViewById(R.id.iv_bottom_wind);
        clContainer = findViewById(R.id.cl_container);
        spWheelSpace = findViewById(R.id.sp_wheel_space);

        lotterySpinView = findViewById(R.id.lottery_spin_view);
        lotterySpinView.setCallback(this);
        lotterySpinView.bindClick();

        initListeners();
        if (showStatusBarPadding) {
            // Translation moves the arrow and the top row down by the status bar height without
            // changing the layout.
            flLeftArrow.setTranslationY(getStatusBarHeight());
            findViewById(R.id.ll_top_views).setTranslationY(getStatusBarHeight());
        }

        refreshUserInfo(true, 1);
        adjustWheelPosition();
    }

    /**
     * Looks up the platform dimension by name and returns 0 when no such resource exists.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public final void initListeners() {
    }

    public FrameLayout getFlLeftArrow() {
        return flLeftArrow;
    }

    /**
     * Ignored mid-spin; otherwise the registered Completable (LotteryWheelActivity sets itself) is
     * told to finish.
     */
    public void handleBack() {
        if (lotterySpinView.isSpinning()) {
            return;
        }
        if (iconClickListener != null) {
            iconClickListener.onFinished();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch while spinning, so no child receives it.
        if (lotterySpinView.isSpinning()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The flag is read when the progress animation ends, so it must be set before then to trigger
     * a spin.
     */
    public void setAutoSpin(boolean autoSpin) {
        this.autoSpin = autoSpin;
    }

    public void setIconClickListener(Completable iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public void setBackToCashCenterPage(boolean isBackToCashCenterPage) {
        this.backToCashCenter = isBackToCashCenterPage;
    }

    public final void refreshUserInfo(final boolean showLoading, int source) {

        final String loggerTag = "LotteryWheelLayut" + source;

        // With showLoading false, the controller check is skipped and loading always proceeds;
        // with true, a refusal from showLoading stops the whole refresh.
        if (showLoading) {
            if (!wheelController.showLoading((ViewGroup) findViewById(R.id.loading_container))) {
                return;
            }
        }
        // The background runnable only posts back, so getUserInfo always runs on the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        getUserInfo();
                    }
                });
            }
        });
    }


    public void setSpinProgress(int progress) {

    }


    public void getUserInfo() {
        loadWheelData();
        applyRewardState();
    }

    public final void loadWheelData() {
        // Does nothing until WheelData reports ready. A failing controller refresh is printed and
        // ignored, and loading continues with whatever WheelData.getData returns.
        if (WheelData.isReady()) {
            try {
                wheelController.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final WheelData.Data wheelData = WheelData.getData();

            //刷新成功， 更新界面
            if (wheelData != null) {
                LevelState.getInstance().setCount(wheelData.getCount());
                LevelState.getInstance().onCountChanged(wheelData.getRemaining());
                // With zero or fewer spins remaining, the spin view gets button state 1 before its
                // click binding is refreshed below.
                if (wheelData.getRemaining() <= 0 && lotterySpinView != null) {
                    lotterySpinView.setButtonState(1);
                }
                int current = wheelData.getCount();
                int total = wheelData.getTotal();
                spinsLeft = Wallet.getInstance().getCount();
                // Example: count 3 of total 10 sets spinTo to 0.3, and the animation then moves
                // toward it.
                onSizeChanged(current, total);
                startSpinAnimation();
                if (lotterySpinView != null) {
                    lotterySpinView.bindClick();
                    lotterySpinView.setRemainingTimes(spinsLeft);
                }
                LevelState.getInstance().setLevel(wheelData.getLevel());
            }
        }
    }


    /**
     * Each update refreshes the progress from LevelState and counts the call. Only positive income
     * is added to the Wallet and shown in a reward dialog, which reports back through onDismiss or
     * onCancel. The context must be an Activity for the cast when the dialog is shown.
     */
    @Override
    public void onItemUpdated(Income data, int source) {
        refreshSpinState();
        setSpinProgress(source);
        spinCounter++;
        int sign = data.signum();

        if (sign > 0) {
            Wallet.getInstance().addAmount(data);
            // The dialog receives the position and total that refreshSpinState just stored.
            rewardDialog = GetRewardNewDialog.newInstance(data, currentSpin, spinTotal, getContext().getApplicationContext());
            rewardDialog.setListener(this);
            rewardDialog.setCallback(this);

            DialogHelper.show((android.app.Activity) getContext(), rewardDialog);


        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The full-screen window and layout flags are applied only when the host is
        // LotteryWheelActivity.
        if (getContext() instanceof LotteryWheelActivity) {
            DialogHelper.setFullScreen((Activity) getContext());
            ((Activity) getContext()).findViewById(android.R.id.content).setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupts refreshThread if one is set, then unregisters this view from
        // ListenerRegistry.
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
        ListenerRegistry.unregister(this);
        int total = spinCounter;
        if (total != 0) {
            total--;
            int tens = total / 10;
        }

    }

    @Override
    public void onSizeChanged(int position, int maxLevel) {
        currentSpin = position;
        // The integer position is divided as a float: 3 of 10 gives 0.3. A maxLevel of 0 yields
        // infinity or NaN under float rules instead of an exception.
        spinTo = position * 1.0f / maxLevel;
        spinTotal = maxLevel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the dialog's callback and listener so it no longer calls into this view, then
        // resumes the progress animation toward the current target.
        if (rewardDialog != null) {
            rewardDialog.setCallback(null);
            rewardDialog.setListener(null);
            rewardDialog = null;
        }

        if (rewardDialog != null) {
            rewardDialog.setCallback(null);
            rewardDialog.setListener(null);
            rewardDialog = null;
        }
        startSpinAnimation();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same cleanup as onDismiss, followed by the animation restart.
        if (rewardDialog != null) {
            rewardDialog.setCallback(null);
            rewardDialog.setListener(null);
            rewardDialog = null;
        }
        startSpinAnimation();
    }

    @Override
    public void onNodeReceived(String key, BaseTaskNode node) {

    }
}
