/*
 * Drives the mining screen's list and its controls: the header row for car and lift upgrades and
 * manager skills, a banner row, one row per mine, and a footer row for buying the next mine or
 * passing the fence gate every tenth mine. Rows get a full bind when their payload is empty and a
 * partial refresh otherwise. Manager changes made in ManagersDialog come back through the
 * ManagerCallback methods, which set pending flags that the next partial header or mine refresh
 * consumes to rebind manager visuals and skill timers. Skill timers in MineData report states that
 * set speeds, discounts and countdown text, and typeSigns tells the tap boost when a speed skill
 * already holds. The beginner guide is driven by guideDone and refreshCount, and fence progress is
 * kept in InterProcessPreferences under "showFence" and "endTime".
 */
package com.lannotix.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.kursk.idle.cn.R;
import com.bridator.cn.dialog.ManagersDialog;
import com.bridator.cn.game.MiningActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ManagerCallback {
    /**
     * Backing list from MineData.getMines(). Row count and mine positions come from its size, and
     * mineLevels, mineCooling and mineAccelerating must stay index-aligned with it, which the
     * constructor and addMine keep.
     */
    public volatile List<MineSlot> mines;
    public MineData miningState;
    /**
     * Row counts used by every position helper. With 1, 1, 1 and five mines, position 0 is the
     * header, 1 the banner, 2 to 6 the mines and 7 the footer, for eight items.
     */
    public int headerRows = 1;
    public int bannerRows = 1;
    public int footerRows = 1;
    public SpinModel carModel;
    public LiftModel liftModel;
    public Wallet wallet;
    public Context context;
    /**
     * Views owned by MiningActivity rather than by any row. The lift manager animation therefore
     * survives header recycling and keeps its click listener between binds.
     */
    public LottieAnimationView carAnimation, liftAnimation, managerAnimation;
    /**
     * Keys are CAR_TYPE_SIGN, LIFT_TYPE_SIGN and MINE_TYPE_SIGN followed by the mine index.
     * bindSpeedButton reads a true value as a speed skill in force and then skips the 5x tap
     * boost. For mines and the car it is set true in skill state 1 with skill type 1, and false on
     * cooling and ready.
     */
    public Map<String, Boolean> typeSigns = new HashMap<>();
    /**
     * prefsLoaded starts true and means the guide flag has not been read yet. The three pending
     * flags are set by the manager callbacks and cleared by the next partial refresh that rebinds
     * that manager. signed is scratch state rewritten on every speed-button tap.
     */
    public boolean signed = false, guideDone = false, prefsLoaded = true,
            carPending, liftPending, minePending, firstMineBind = true;
    private static final String CAR_TYPE_SIGN = "CAR_TYPE_SIGN", LIFT_TYPE_SIGN = "LIFT_TYPE_SIGN",MINE_TYPE_SIGN="MINE_TYPE_SIGN";
    // Beginner guide step: 1 mine manager, 2 lift manager, 3 car manager
    public int refreshCount = 0;
    /**
     * Set only when loadFenceAd receives a non-empty list, and replaced by each later successful
     * load. The ad button is left unclickable until then.
     */
    public RewardAdWrapper adProvider;
    /**
     * Dropped to null when a load fails.
     */
    public AcbRewardAdLoaderWrapper adLoader;
    public SoundManager feedback;
    /**
     * Last animation level seen per mine. onAnimationRepeat compares it with the slot's current
     * level to decide whether to load a new animation.
     */
    public List<Integer> mineLevels;
    /**
     * mineIntroPending lets the lift guide be shown only once. The cooling and accelerated flags
     * guard the one-time setup of each skill state, so repeated timer callbacks only update the
     * countdown text.
     */
    public boolean mineIntroPending = true, liftCooling, liftAccelerated, carCooling, carAccelerated;
    /**
     * Per-mine versions of the cooling and accelerated guards, indexed like mines and seeded with
     * true.
     */
    public List<Boolean> mineCooling, mineAccelerating;
    public boolean canSpeedUp = false, hintShown=false;
    /**
     * Created by the first startArrowBobDown call and kept for the adapter's lifetime.
     */
    public ObjectAnimator hintAnimator;

    /**
     * Footer row. It holds the coin and super-coin buy buttons, the fence offer (showFence), the
     * fence countdown (fenceLayout), the open-gate button (unlockLayout), and the ad button that
     * cuts the countdown.
     */
    public static class AddMineViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout addMineLayout,addSuperCoinLayout;
        public TextView addMineCoin,addSuperCoinText,unlockMineText,unlockAd,unlockSuperCoins,unlockTime,needCoin,needTime;
        public ImageView liftBottomIcon,addMineGuide;
        public FrameLayout showFence,unlockLayout;
        public ProgressBar unlockTimeProgress,showAdProgress;
        public RelativeLayout fenceLayout;

        public AddMineViewHolder(View itemView) {
            super(itemView);
            addMineLayout = (LinearLayout) itemView.findViewById(R.id.add_mine_tv);
            addSuperCoinLayout=(LinearLayout)itemView.findViewById(R.id.add_super_coin_mine_tv);
            liftBottomIcon = (ImageView) itemView.findViewById(R.id.lift_bottom_iv);
            addMineCoin = (TextView) itemView.findViewById(R.id.add_mine_coin);
            addSuperCoinText=(TextView)itemView.findViewById(R.id.add_super_coin_mine_text);
            addMineGuide = (ImageView) itemView.findViewById(R.id.add_mine_guide);
            fenceLayout=(RelativeLayout)itemView.findViewById(R.id.fence);
            unlockSuperCoins=(TextView)itemView.findViewById(R.id.unlock_supercoins);
            unlockTime=(TextView)itemView.findViewById(R.id.unlock_time);
            unlockAd=(TextView)itemView.findViewById(R.id.unlock_ad);
            // The ad button starts disabled. loadFenceAd enables it only after an ad has loaded.
            unlockAd.setClickable(false);
            showFence=(FrameLayout)itemView.findViewById(R.id.show_fence);
            needCoin=(TextView)itemView.findViewById(R.id.need_coin);
            needTime=(TextView)itemView.findViewById(R.id.need_time);
            unlockMineText=(TextView)itemView.findViewById(R.id.unlock_mine_text);
            unlockTimeProgress=(ProgressBar)itemView.findViewById(R.id.unlock_time_progress);
            unlockLayout=(FrameLayout)itemView.findViewById(R.id.unlock);
            showAdProgress=(ProgressBar)itemView.findViewById(R.id.show_ad_progress);
        }
    }

    /**
     * Header row holding the car and lift grades, upgrade costs, skill buttons and countdowns. The
     * car manager view lives in the row, while the lift manager view is the activity's
     * managerAnimation.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView carGradeText;
        public TextView liftGradeText;
        public TextView carUpgradeCoin, liftUpgradeCoin;
        public LinearLayout carGradeLayout, liftGradeLayout;
        public ImageView carAccelerateButton, liftAccelerateButton;
        public LottieAnimationView carManager;
        public TextView carCountDownText, liftCountDownText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            carGradeText = (TextView) itemView.findViewById(R.id.car_grade_text);
            liftGradeText = (TextView) itemView.findViewById(R.id.lift_grade_text);
            carUpgradeCoin = (TextView) itemView.findViewById(R.id.car_upgrade_coin);
            liftUpgradeCoin = (TextView) itemView.findViewById(R.id.lift_upgrade_coin);
            carGradeLayout = (LinearLayout) itemView.findViewById(R.id.car_grade_layout);
            liftGradeLayout = (LinearLayout) itemView.findViewById(R.id.lift_grade_layout);
            carAccelerateButton = (ImageView) itemView.findViewById(R.id.car_accelerate_btn);
            liftAccelerateButton = (ImageView) itemView.findViewById(R.id.lift_accelerate_btn);
            carCountDownText = (TextView) itemView.findViewById(R.id.car_count_down_tv);
            liftCountDownText = (TextView) itemView.findViewById(R.id.lift_count_down_tv);
            carManager = (LottieAnimationView) itemView.findViewById(R.id.car_manager);
            // Infinite repeat so the manager animation keeps looping once bindCarManager plays it.
            carManager.setRepeatCount(ValueAnimator.INFINITE);
            LottieUtils.configureLottieView(carManager);
            // Press effects are applied here so they are set once per holder, not on every bind.
            ImageViewUtil.applyPressEffect(liftAccelerateButton);
            ImageViewUtil.applyPressEffect(carAccelerateButton);
        }
    }

    /**
     * Banner row. It has no view references, and onBindViewHolder does nothing for it.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Mine row holding the mining animation, income, rate, grade progress, upgrade button, skill
     * button and countdown, and the manager animation.
     */
    public static class MineViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView miningAnimation;
        public TextView coinText, coinCount,mineRate,countDownText;
        public ImageView accelerateButton,guideIcon;
        public TextView upgradeButtonText, upgradeCoin;
        public ProgressBar gradeProgress;
        public LinearLayout upgradeButton;
        public LottieAnimationView mineManager;


        public MineViewHolder(View itemView) {
            super(itemView);
            miningAnimation = (LottieAnimationView) itemView.findViewById(R.id.lottie_mining);
            coinText = (TextView) itemView.findViewById(R.id.coin_text);
            coinCount = (TextView) itemView.findViewById(R.id.coin_count_item);
            accelerateButton = (ImageView) itemView.findViewById(R.id.accelerate_btn);
            upgradeButtonText = (TextView) itemView.findViewById(R.id.upgrade_btn_text);
            upgradeCoin = (TextView) itemView.findViewById(R.id.upgrade_coin);
            gradeProgress = (ProgressBar) itemView.findViewById(R.id.grade_progress);
            upgradeButton = (LinearLayout) itemView.findViewById(R.id.upgrade_btn);
            countDownText = (TextView)itemView.findViewById(R.id.count_down_tv);
            mineRate=(TextView)itemView.findViewById(R.id.mine_rate);
            mineManager = (LottieAnimationView) itemView.findViewById(R.id.manager_lottie);
            guideIcon=(ImageView)itemView.findViewById(R.id.guide_iv);
            // Both views are raised above their siblings so they are drawn on top of the rest of
            // the row.
            guideIcon.bringToFront();
            mineManager.bringToFront();
            mineManager.setRepeatCount(ValueAnimator.INFINITE);
            LottieUtils.configureLottieView(mineManager);
            LottieUtils.configureLottieView(miningAnimation);
            ImageViewUtil.applyPressEffect(accelerateButton);
        }
    }

    @Override
    public void onCarManagerChanged(int type) {
        // Setting the flag before the notify lets refreshHeaderSkills rebind the car manager when
        // the header gets the "change" payload.
        carPending = true;
        miningState.setCarManager(type);
        ((MiningActivity) context).updateSumCoins(wallet.getAmount());
        // With a manager the activity collects car income. Without one the car skill timer (type
        // 3, index 0) is stopped so no stale countdown keeps firing.
        if (miningState.hasCarManager()) {
            ((MiningActivity) context).collectCarIncome();
        } else {
            miningState.stopSkillTimer(3, 0);
        }
        // Each hire or dismissal during the guide advances it one step. At three steps the guide
        // is finished before the rows are told, so the later binds see guideDone as true.
        if (!guideDone) {
            refreshCount++;
            if (refreshCount >= 3) {
                finishBeginnerGuide();
                // The first mine row and the header are refreshed so the manager controls hidden
                // during the guide come back, and the header payload "guide_done" reveals the
                // grade layouts.
                notifyItemChanged(positionOfMine(0), "change");
                notifyItemChanged(0, "guide_done");
            }
        }
        notifyItemChanged(0, "change");
    }

    @Override
    public void onMineManagerChanged(int index, int managerType) {
        // A single flag for all mines. It is consumed by whichever mine row is refreshed next,
        // expected to be the one notified just below.
        minePending = true;
        miningState.setMineManager(index, managerType);
        ((MiningActivity) context).updateSumCoins(wallet.getAmount());
        ((MiningActivity) context).updateRateText();
        // During the guide the header is also refreshed, so showGuideTargets can reveal and
        // highlight the next manager.
        if (!guideDone) {
            refreshCount++;
            notifyItemChanged(0, "change");
        }
        notifyItemChanged(positionOfMine(index), "change");
    }

    @Override
    public void onLiftManagerChanged(int type) {
        liftPending = true;
        miningState.setLiftManager(type);
        ((MiningActivity) context).updateSumCoins(wallet.getAmount());
        // With a manager the lift keeps moving on its own; without one the lift skill timer (type
        // 1, index 0) is stopped.
        if (miningState.hasLiftManager()) {
            ((MiningActivity) context).continueLiftMove();
        } else {
            miningState.stopSkillTimer(1, 0);
        }
        if (!guideDone) {
            refreshCount++;
        }
        notifyItemChanged(0, "change");
    }

    // 0 header, 3 banner, 1 mine, 2 add-mine footer
    @Override
    public int getItemViewType(int position) {
        // Trace with 1, 1, 1 rows and three mines: position 0 gives 0, position 1 gives 3,
        // positions 2 to 4 give 1, and position 5 reaches 1+1+3 and gives 2. With headerRows at 0
        // every row is a mine or the footer.
        int mineCount = getMineCount();
        if (headerRows == 0 || position >= headerRows + bannerRows) {
            if (footerRows != 0 && position >= headerRows + bannerRows + mineCount) {
                return 2;
            } else {
                return 1;
            }
        } else if (position == 0) {
            return 0;
        } else
            return 3;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // guideDone is read lazily here, once, before the first bind that needs it.
        if (prefsLoaded) {
            prefsLoaded = false;
            guideDone = InterProcessPreferences.create(context, "com.miningactivity.prefs").getBoolean("beginner_guide", false);
        }
        if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.mining_content_layout, parent, false);
            return new MineViewHolder(v);
        } else if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.mining_header_layout, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(context).inflate(R.layout.add_mine_layout, parent, false);
            return new AddMineViewHolder(v);
        } else if (viewType == 3) {
            v = LayoutInflater.from(context).inflate(R.layout.mining_header1_layout, parent, false);
            return new BannerViewHolder(v);
        }
        // An unknown view type gives null.
        return null;
    }

    /**
     * The context must be a MiningActivity, since the constructor takes the car, lift and manager
     * views from it. guideDone stays false until onCreateViewHolder reads the stored flag.
     */
    public MiningAdapter(Context c, MineData miningState) {
        context = c;
        mines = miningState.getMines();
        mineLevels = new ArrayList<>();
        mineCooling = new ArrayList<>();
        mineAccelerating = new ArrayList<>();
        // The per-mine state lists get one entry per existing mine so they line up with mines by
        // index.
        for (int i = 0; i < mines.size(); i++) {
            mineLevels.add(0);
            mineCooling.add(true);
            mineAccelerating.add(true);
        }
        carModel = miningState.getCarModel();
        liftModel = miningState.getLiftModel();
        this.miningState = miningState;
        this.wallet = Wallet.getInstance();

        carAnimation = ((MiningActivity) c).getEnterCarView();
        liftAnimation = ((MiningActivity) c).getLeaveCarView();
        managerAnimation = ((MiningActivity) c).getManagerView();
        // The lift manager view loops forever, like the row manager views.
        managerAnimation.setRepeatCount(ValueAnimator.INFINITE);
        LottieUtils.configureLottieView(managerAnimation);
        feedback = SoundManager.getInstance(c);
    }

    /**
     * Mine index to adapter position. With one header and one banner row, mine 0 is at position 2.
     */
    public int positionOfMine(int index) {
        return index + headerRows + bannerRows;
    }

    /**
     * Returns -1 for the header, banner and footer. With three mines there are six items, so
     * position 4 gives mine 2 and position 5 (the footer) gives -1.
     */
    public int mineIndexOf(int position) {
        int index = -1;
        if (position >= headerRows + bannerRows && position < getItemCount() - footerRows)
            index = position - headerRows - bannerRows;
        return index;
    }

    /**
     * Sets the manager visuals for a mine and then starts its skill timer. startMineSkill returns
     * at once when there is no manager.
     */
    public final void bindMineManager(final MineViewHolder holder, int index) {
        boolean hasManager = miningState.hasMineManager(index);
        boolean accelerate = false;
        if (hasManager) {
            Manager manager = UpgradeItemGenerator.getInstance().getManager(mines.get(index).getManagerType());
            holder.mineManager.setAnimation(manager.getAnimation());
            holder.mineManager.setImageAssetsFolder(manager.getImageFolder());
            // Skill type 1 is the speed skill; any other type uses the discount button art.
            accelerate = manager.getSkillType()==1 ? true : false;
            // With a manager the mining animation loops, and every repeat collects income through
            // the listener in bindMineCard.
            holder.miningAnimation.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            holder.mineManager.setImageDrawable(context.getResources().getDrawable(R.drawable.no_manager_bg));
            // Without a manager, speed goes back to 1 and the animation plays a single cycle per
            // tap. Its end then collects one payout.
            mines.get(index).setSpeed(1);
            holder.miningAnimation.setSpeed(1);
            holder.miningAnimation.setRepeatCount(0);
        }
        updateSkillButton(holder.countDownText, holder.accelerateButton, hasManager, accelerate);
        startMineSkill(holder, index);
    }

    /**
     * Same flow as bindMineManager for the car. The manager is looked up from SpeedUpPromo and
     * played at once on the row's view.
     */
    public final void bindCarManager(HeaderViewHolder holder) {
        boolean hasManager = miningState.hasCarManager();
        boolean accelerate = false;
        if (hasManager) {
            Manager manager = SpeedUpPromo.getInstance().getManager(carModel.getManagerType());
            holder.carManager.setAnimation(manager.getAnimation());
            holder.carManager.setImageAssetsFolder(manager.getImageFolder());
            holder.carManager.playAnimation();
            accelerate = manager.getSkillType()==1 ? true : false;
        } else {
            holder.carManager.setImageDrawable(context.getResources().getDrawable(R.drawable.no_half_car_manager));
            // With no car manager, any speed skill effect is undone on the model and on both the
            // car and lift animations.
            carModel.setScale(1);
            carAnimation.setSpeed(1);
            liftAnimation.setSpeed(1);
        }
        updateSkillButton(holder.carCountDownText, holder.carAccelerateButton, hasManager, accelerate);
        bindCarSkill(holder);
    }

    /**
     * Lift counterpart. It drives the activity-owned managerAnimation rather than a row view, and
     * looks the manager up from LottieStyleFactory.
     */
    public final void bindLiftManager(HeaderViewHolder holder) {
        boolean hasManager = miningState.hasLiftManager();
        boolean accelerate = false;
        if (hasManager) {
            Manager manager = LottieStyleFactory.getInstance().getManager(liftModel.getManagerType());
            managerAnimation.setAnimation(manager.getAnimation());
            managerAnimation.setImageAssetsFolder(manager.getImageFolder());
            managerAnimation.playAnimation();
            accelerate = manager.getSkillType()==1 ? true : false;
        } else {
            managerAnimation.setImageDrawable(context.getResources().getDrawable(R.drawable.no_half_lift_manager_));
            liftModel.setSpeed(1);
            liftModel.setAnimationSpeed(1);
        }
        updateSkillButton(holder.liftCountDownText, holder.liftAccelerateButton, hasManager, accelerate);
        bindLiftSkill(holder);
    }

    // Skill timer states: 1 active, 2 cooling down, 3 ready
    public final void bindCarSkill(final HeaderViewHolder holder) {
        // Without a car manager no timer is started. bindCarManager has already reset the speeds
        // for that case.
        if (!miningState.hasCarManager())
            return;
        // The guards are cleared so a fresh timer run reapplies the state setup.
        carCooling = false;
        carAccelerated = false;
        // The callback gets the state and time left on each call. The countdown text is rewritten
        // on every call, while the setup steps sit behind the guards.
        miningState.startSkillTimer(3, 0, (state, timeLeft) -> {
            switch (state) {
                case 1:
                    if (!carAccelerated) {
                        Manager info = SpeedUpPromo.getInstance().getManager(carModel.getManagerType());
                        // The speed skill multiplies car scale and both animation speeds. With a
                        // factor of 2, the car and lift animations run at 2x. Otherwise a discount
                        // is set, and the upgrade cost is recomputed because getCost reads that
                        // discount.
                        if (info.getSkillType()==1) {
                            typeSigns.put(CAR_TYPE_SIGN, true);
                            carModel.setScale(info.getSpeedFactor());
                            carAnimation.setSpeed(info.getSpeedFactor());
                            liftAnimation.setSpeed(info.getSpeedFactor());
                        } else {
                            EmployCostCalculator.setCarDiscount(info.getDiscount());
                            holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
                        }
                        holder.carCountDownText.setVisibility(View.VISIBLE);
                        holder.carAccelerateButton.setVisibility(View.INVISIBLE);
                    }
                    holder.carCountDownText.setText(String.format(context.getResources().getString(R.string.accelerate_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                case 2:
                    // Cooling undoes both possible effects, speed and discount, once per cooling
                    // period, whichever skill was active.
                    if (!carCooling) {
                        carCooling = true;
                        typeSigns.put(CAR_TYPE_SIGN, false);
                        carModel.setScale(1);
                        carAnimation.setSpeed(1);
                        liftAnimation.setSpeed(1);
                        EmployCostCalculator.setCarDiscount(0);
                        holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
                        holder.carAccelerateButton.setVisibility(View.INVISIBLE);
                        holder.carCountDownText.setVisibility(View.VISIBLE);
                    }
                    holder.carCountDownText.setText(String.format(context.getResources().getString(R.string.cooling_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                // The ready state resets everything and shows the skill button again, and this
                // repeats on every call in that state.
                case 3:
                    typeSigns.put(CAR_TYPE_SIGN, false);
                    carModel.setScale(1);
                    carAnimation.setSpeed(1);
                    liftAnimation.setSpeed(1);
                    holder.carCountDownText.setVisibility(View.INVISIBLE);
                    holder.carAccelerateButton.setVisibility(View.VISIBLE);
                    EmployCostCalculator.setCarDiscount(0);
                    holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
                    break;
            }
        });
    }

    /**
     * Lift counterpart of bindCarSkill, on timer type 1 with index 0.
     */
    public final void bindLiftSkill(final HeaderViewHolder holder) {
        if (!miningState.hasLiftManager())
            return;
        liftCooling = false;
        liftAccelerated = false;
        miningState.startSkillTimer(1, 0, (state, timeLeft) -> {
            switch (state) {
                case 1:
                    if (!liftAccelerated) {
                        Manager info = LottieStyleFactory.getInstance().getManager(liftModel.getManagerType());
                        if (info.getSkillType()==1) {
                            typeSigns.put(LIFT_TYPE_SIGN, true);
                            liftModel.setAnimationSpeed(info.getSpeedFactor());
                            liftModel.setSpeed(info.getSpeedFactor());
                        } else {
                            EmployCostCalculator.setLiftDiscount(info.getDiscount());
                            holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
                        }
                        // Marking the skill as applied keeps the lookup and setup to the first
                        // active callback.
                        liftAccelerated = true;
                        holder.liftCountDownText.setVisibility(View.VISIBLE);
                        holder.liftAccelerateButton.setVisibility(View.INVISIBLE);
                    }
                    holder.liftCountDownText.setText(String.format(context.getResources().getString(R.string.accelerate_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                case 2:
                    if (!liftCooling) {
                        liftCooling = true;
                        typeSigns.put(LIFT_TYPE_SIGN, true);
                        liftModel.setAnimationSpeed(1);
                        liftModel.setSpeed(1);
                        EmployCostCalculator.setLiftDiscount(0);
                        holder.liftCountDownText.setVisibility(View.VISIBLE);
                        holder.liftAccelerateButton.setVisibility(View.INVISIBLE);
                        holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
                    }
                    holder.liftCountDownText.setText(String.format(context.getResources().getString(R.string.cooling_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                case 3:
                    typeSigns.put(LIFT_TYPE_SIGN, true);
                    liftModel.setAnimationSpeed(1);
                    liftModel.setSpeed(1);
                    holder.liftCountDownText.setVisibility(View.INVISIBLE);
                    holder.liftAccelerateButton.setVisibility(View.VISIBLE);
                    EmployCostCalculator.setLiftDiscount(0);
                    holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
                    break;
            }
        });
    }

    /**
     * Mine counterpart on timer type 2, keyed by mine index. holder and index are captured, so the
     * callback updates this holder even if the row is later recycled.
     */
    public final void startMineSkill(final MineViewHolder holder, final int index) {
        if (!miningState.hasMineManager(index))
            return;
        mineCooling.set(index, false);
        mineAccelerating.set(index, false);
        miningState.startSkillTimer(2, index, (state, timeLeft) -> {
            // The slot is re-read on each callback so grade and mineral type are current when the
            // cost is recomputed.
            MineSlot info = mines.get(index);
            switch (state) {
                case 1:
                    if (!mineAccelerating.get(index)) {
                        mineAccelerating.set(index, true);
                        Manager manager = UpgradeItemGenerator.getInstance().getManager(mines.get(index).getManagerType());
                        if (manager.getSkillType()==1) {
                            // The key includes the index so that bindSpeedButton and its restore
                            // runnable can tell this mine's speed skill apart from the others'.
                            typeSigns.put(MINE_TYPE_SIGN+index, true);
                            mines.get(index).setSpeed(manager.getSpeedFactor());
                            holder.miningAnimation.setSpeed(manager.getSpeedFactor());
                        } else {
                            EmployCostCalculator.setMineDiscount(index, manager.getDiscount());
                            holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", info.getGrade(), info.getMineralType())));
                        }
                        holder.countDownText.setVisibility(View.VISIBLE);
                        holder.accelerateButton.setVisibility(View.INVISIBLE);
                    }
                    holder.countDownText.setText(String.format(context.getResources().getString(R.string.accelerate_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                case 2:
                    if (!mineCooling.get(index)) {
                        mineCooling.set(index, true);
                        typeSigns.put(MINE_TYPE_SIGN+index, false);
                        mines.get(index).setSpeed(1);
                        holder.miningAnimation.setSpeed(1);
                        EmployCostCalculator.setMineDiscount(index, 0);
                        holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", info.getGrade(), info.getMineralType())));
                        holder.countDownText.setVisibility(View.VISIBLE);
                        holder.accelerateButton.setVisibility(View.INVISIBLE);
                    }
                    holder.countDownText.setText(String.format(context.getResources().getString(R.string.cooling_count_down), TimeUtil.formatDuration(timeLeft)));
                    break;
                case 3:
                    // Clickability is restored here, in the ready state.
                    holder.accelerateButton.setClickable(true);
                    typeSigns.put(MINE_TYPE_SIGN+index, false);
                    mines.get(index).setSpeed(1);
                    holder.miningAnimation.setSpeed(1);
                    holder.countDownText.setVisibility(View.INVISIBLE);
                    holder.accelerateButton.setVisibility(View.VISIBLE);
                    EmployCostCalculator.setMineDiscount(index, 0);
                    holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", info.getGrade(), info.getMineralType())));
                    break;
            }
        });
    }

    /**
     * Position 2 is the first mine row only with one header and one banner row.
     */
    public void refreshHeaders() {
        refreshCount++;
        notifyItemChanged(0, "change");
        notifyItemChanged(2, "change");
    }

    public void refreshMine(int index) {
        // Indexes outside 0 to count-1 are ignored. Otherwise mine 0 maps to position 2 with the
        // default rows.
        if (index >= 0 && index <= getMineCount() - 1) {
            notifyItemChanged(index + (headerRows + bannerRows), "change");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which re-creates listeners and timers. Any
        // payload takes the lighter refresh path below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        } else {
            // During the guide every partial refresh first reveals the guide target for the
            // current step. While no step has been taken, nothing else is refreshed.
            if (!guideDone) {
                showGuideTargets(holder);
                if (refreshCount == 0) {
                    return;
                }
            }
            if (holder instanceof MineViewHolder) {
                // mineIndexOf gives the mine index for this row's position.
                refreshMineView((MineViewHolder) holder, mineIndexOf(position));
            }
            if (holder instanceof HeaderViewHolder) {

                // Only the first payload is checked, so "guide_done" counts only when it is first
                // in the list.
                if (payloads.get(0).equals("guide_done")) {
                    ((HeaderViewHolder) holder).liftGradeLayout.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).carGradeLayout.setVisibility(View.VISIBLE);
                }
                refreshHeaderSkills((HeaderViewHolder) holder);
            }

            if (holder instanceof AddMineViewHolder) {
                // "guide_done" reveals the add-mine controls hidden during the guide and starts
                // the upward arrow. Any other payload, such as "update", re-runs the fence state
                // choice.
                if (payloads.get(0).equals("guide_done")) {
                    ((AddMineViewHolder) holder).addMineLayout.setVisibility(View.VISIBLE);
                    ((AddMineViewHolder) holder).addMineGuide.setVisibility(View.VISIBLE);
                    ((AddMineViewHolder) holder).liftBottomIcon.setVisibility(View.VISIBLE);
                    ((AddMineViewHolder) holder).addSuperCoinLayout.setVisibility(View.VISIBLE);
                    startArrowBobUp(((AddMineViewHolder) holder).addMineGuide);
                } else {
                    bindFenceState((AddMineViewHolder) holder);
                }
            }
        }
    }

    /**
     * Partial mine refresh: the income text is always updated, and the manager and skill are
     * rebound only when a manager change is pending.
     */
    public final void refreshMineView(MineViewHolder holder, int index) {
        holder.coinCount.setText(IncomeFormatter.format(mines.get(index).getIncome()));
        if (index == 0) {
            showAddMineHint(holder.guideIcon);
        }
        // The flag is cleared before rebinding, so only the first mine row refreshed after a
        // change does the work.
        if (minePending) {
            minePending = false;
            bindMineManager(holder, index);
            // Without a manager any leftover discount for this mine is cleared and the cost shown
            // again. With one, both animations are started because bindMineManager only set them
            // up.
            if (!miningState.hasMineManager(index)) {
                EmployCostCalculator.setMineDiscount(index, 0);
                MineSlot info = mines.get(index);
                holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", info.getGrade(), info.getMineralType())));
            } else {
                holder.mineManager.playAnimation();
                holder.miningAnimation.playAnimation();
            }
        }
    }

    /**
     * Header counterpart of refreshMineView. Car and lift are handled on their own, each only when
     * its pending flag is set.
     */
    public final void refreshHeaderSkills(HeaderViewHolder holder) {
        if (carPending) {
            carPending = false;
            bindCarManager(holder);
            if (!miningState.hasCarManager()) {
                EmployCostCalculator.setCarDiscount(0);
                holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
            }
        }
        if (liftPending) {
            liftPending = false;
            bindLiftManager(holder);
            if (!miningState.hasLiftManager()) {
                EmployCostCalculator.setLiftDiscount(0);
                holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
            }
        }
    }

    /**
     * Each call makes a new animator that moves the view 80 px up and back over 1000 ms each way,
     * forever.
     */
    public final void startArrowBobUp(ImageView view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, -80);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Only the first call creates and starts the animator. Later calls are ignored, whichever view
     * they pass.
     */
    public final void startArrowBobDown(ImageView view) {
        if (hintAnimator == null) {
            hintAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, 80);
            hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
            hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
            hintAnimator.setDuration(1000);
            hintAnimator.start();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind by holder class. Banner holders match no branch and are left as inflated.
        if (holder instanceof AddMineViewHolder) {
            bindAddMine((AddMineViewHolder) holder);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderCard((HeaderViewHolder) holder);
        } else if (holder instanceof MineViewHolder) {
            final MineViewHolder miningHolder = (MineViewHolder) holder;
            int index = mineIndexOf(position);
            bindMineCard(miningHolder, index);
        }
    }

    @Override
    public int getItemCount() {
        // With five mines and one row each of header, banner and footer this is 8.
        int mineCount = getMineCount();
        return mineCount + headerRows + footerRows + bannerRows;
    }

    // Fence states kept under "showFence": "showFence" offer, "Fence" counting down, "Unlock" ready, "" opened
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public final void bindAddMine(final AddMineViewHolder holder) {
        // Both buy prices depend on the current mine count, so they change after every purchase.
        int mineCount = getMineCount();
        holder.addMineCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("OPEN_NEW_MINERAL", 0, mineCount)));
        holder.addSuperCoinText.setText(String.valueOf(EmployCostCalculator.getSuperCoinCost(mineCount)));
        // A fence appears only at counts above 1 that are multiples of 10, such as 10 or 20. This
        // branch uses "showFence" as the default, so an absent key means the offer. The other
        // branches default to "", so an absent key matches none of them.
        if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "showFence").equals("showFence")) {
            holder.showFence.setVisibility(View.VISIBLE);
            holder.fenceLayout.setVisibility(View.GONE);
            holder.addMineLayout.setVisibility(View.GONE);
            holder.addSuperCoinLayout.setVisibility(View.GONE);
            holder.unlockLayout.setVisibility(View.GONE);
            // With ten mines the offer shows tenHoursToMillis(10) as the wait and getFenceCost(1)
            // as the price, since 10 / 10 is 1.
            holder.needTime.setText(TimeUtil.formatDuration(TimeUtil.tenHoursToMillis(getMineCount())));
            holder.needCoin.setText(IncomeFormatter.format(EmployCostCalculator.getFenceCost(getMineCount() / 10)));
        } else if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "").equals("Fence")) {
            holder.showFence.setVisibility(View.GONE);
            holder.addMineLayout.setVisibility(View.GONE);
            holder.addSuperCoinLayout.setVisibility(View.GONE);
            holder.unlockLayout.setVisibility(View.GONE);
            holder.fenceLayout.setVisibility(View.VISIBLE);
            // Remaining time is worked out from the stored endTime. A result of 0 means the wait
            // is over, so the state moves to "Unlock" right away and the open button is shown.
            long time=TimeUtil.getRemainingMillis(getMineCount(), InterProcessPreferences.getInstance().getLong("endTime", 0L));
            if (time == 0) {
                InterProcessPreferences.getInstance().putString("showFence", "Unlock");
                holder.showFence.setVisibility(View.GONE);
                holder.fenceLayout.setVisibility(View.GONE);
                holder.addMineLayout.setVisibility(View.GONE);
                holder.addSuperCoinLayout.setVisibility(View.GONE);
                holder.unlockLayout.setVisibility(View.VISIBLE);
            }else {
                // The progress maximum is the full wait, cast to int. updateFenceTimer fills the
                // bar as the time left shrinks.
                holder.unlockTimeProgress.setMax((int) TimeUtil.tenHoursToMillis(getMineCount()));
                updateFenceTimer(holder);
                // The super-coin price is based on five times the mine count, so with ten mines 50
                // is passed.
                holder.unlockSuperCoins.setText(String.valueOf(EmployCostCalculator.getFenceSuperCoinCost(getMineCount() * 5)));
            }
            holder.unlockTime.setText(TimeUtil.formatDuration(time));
        } else if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "").equals("Unlock")) {
            InterProcessPreferences.getInstance().putString("showFence", "Unlock");
            holder.showFence.setVisibility(View.GONE);
            holder.fenceLayout.setVisibility(View.GONE);
            holder.addMineLayout.setVisibility(View.GONE);
            holder.addSuperCoinLayout.setVisibility(View.GONE);
            holder.unlockLayout.setVisibility(View.VISIBLE);
        } else {
            holder.showFence.setVisibility(View.GONE);
            holder.fenceLayout.setVisibility(View.GONE);
            holder.unlockLayout.setVisibility(View.GONE);
            holder.addMineLayout.setVisibility(View.VISIBLE);
            holder.addSuperCoinLayout.setVisibility(View.VISIBLE);
        }
        // Only clickable after loadFenceAd, started below, succeeds and sets adProvider.
        holder.unlockAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                Analytics.logEvent("CoinsPage_Video_Ad_Chance");
                adProvider.show((MiningActivity) context);
                Map<String, String> params = new HashMap<>();
                params.put("numbers", "" + getMineCount());
                Analytics.logEventWithParams("MainPage_AccelerateBlockLevel_Clicked", params);
            }
        });
        // An ad is requested on every full bind of the footer.
        loadFenceAd(holder);
        holder.addMineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedback.playClick();
                Income cost = EmployCostCalculator.getCost("OPEN_NEW_MINERAL", 0, getMineCount());
                // compareWith at or below 0 means the cost does not exceed the balance, so the
                // purchase goes ahead.
                int result = cost.compareWith(wallet.getAmount());
                if (result <= 0) {
                    holder.addMineGuide.setVisibility(View.GONE);
                    wallet.subtractAmount(cost);
                    ((MiningActivity) context).addFloor();
                    ((MiningActivity) context).updateSumCoins(wallet.getAmount());
                    ((MiningActivity) context).updateLiftRate(IncomeCalculator.liftRate(liftModel.getCapacity(), getMineCount()));
                    holder.addMineCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("OPEN_NEW_MINERAL", 0, getMineCount())));
                    holder.unlockMineText.setText(String.format(context.getResources().getString(R.string.unlock_mine_text), getMineCount() + 1));
                    // The footer is refreshed with "update", which goes to bindFenceState, so
                    // reaching a multiple of 10 brings up the fence offer.
                    notifyItemChanged(getItemCount() - 1, "update");
                    Map<String, String> params = new HashMap<>();
                    params.put("numbers", "" + getMineCount());
                    Analytics.logEventWithParams("MainPage_NewLevel_CoinClicked", params);
                } else {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.mineral_can_not_upgrade_toast), IncomeFormatter.format(cost)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.addSuperCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedback.playClick();
                long cost = EmployCostCalculator.getSuperCoinCost(getMineCount());
                // getElapsed is the super-coin balance here, as the updateSuperCoins calls show.
                // The long price is compared with it directly.
                if (cost <= wallet.getElapsed()) {
                    wallet.reduceElapsed(cost);
                    ((MiningActivity) context).addFloor();
                    ((MiningActivity) context).updateSuperCoins(wallet.getElapsed());
                    ((MiningActivity) context).updateLiftRate(IncomeCalculator.liftRate(liftModel.getCapacity(), getMineCount()));
                    holder.addSuperCoinText.setText(String.valueOf(EmployCostCalculator.getSuperCoinCost(getMineCount())));
                    holder.unlockMineText.setText(String.format(context.getResources().getString(R.string.unlock_mine_text), getMineCount() + 1));
                    notifyItemChanged(getItemCount() - 1, "update");
                    Map<String, String> params = new HashMap<>();
                    params.put("numbers", "" + getMineCount());
                    Analytics.logEventWithParams("MainPage_NewLevel_CashClicked", params);
                } else {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.mineral_can_not_super_upgrade_toast), cost), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.unlockSuperCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                // Paying super coins skips the countdown and sets the state to "Unlock". The price
                // is computed as in the fence display.
                long price = EmployCostCalculator.getFenceSuperCoinCost(getMineCount() * 5);
                if (wallet.getElapsed() >= price) {
                    wallet.setElapsed(wallet.getElapsed() - price);
                    ((MiningActivity) context).updateSuperCoins(wallet.getElapsed());
                    InterProcessPreferences.getInstance().putString("showFence", "Unlock");
                    notifyItemChanged(getItemCount() - 1, "update");
                    Map<String, String> params = new HashMap<>();
                    params.put("numbers", "" + getMineCount());
                    Analytics.logEventWithParams("MainPage_SuperCashBlockLevel_Clicked", params);
                }else{
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.open_fence_need_supercoins), price), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.showFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                // Starting the fence costs coins, stores endTime as now plus the full wait, and
                // switches the state to "Fence" before the footer is refreshed, so bindFenceState
                // shows the countdown.
                Income cost = EmployCostCalculator.getFenceCost(getMineCount() / 10);
                int result = cost.compareWith(wallet.getAmount());
                if (result <= 0) {
                    wallet.subtractAmount(cost);
                    ((MiningActivity) context).updateSumCoins(wallet.getAmount());
                    InterProcessPreferences.getInstance().putLong("endTime", System.currentTimeMillis()+TimeUtil.tenHoursToMillis(getMineCount()));
                    holder.unlockTimeProgress.setMax((int) TimeUtil.tenHoursToMillis(getMineCount()));
                    InterProcessPreferences.getInstance().putString("showFence", "Fence");
                    holder.unlockSuperCoins.setText(String.valueOf(EmployCostCalculator.getFenceSuperCoinCost(getMineCount() * 5)));
                    updateFenceTimer(holder);
                    notifyItemChanged(getItemCount() - 1, "update");
                }else{
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.show_fence_need_coin_toast), IncomeFormatter.format(cost)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Posted so the guide runs after layout, when addMineLayout has a position the highlight
        // can use.
        holder.addMineLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!guideDone) {
                    Analytics.logEventWithPairs("MainPage_GuideTask_Process", new String[]{"feature", "start"});
                    showAddMineGuide(holder);
                }
            }
        });
        // Runs before the posted guide, which then makes addMineLayout visible again for its
        // highlight.
        if (!guideDone)
            hideAddMineButtons(holder);
        holder.unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                feedback.playClick();
                // Storing "" sends later binds to the normal buy branch. The "showFence" branch
                // matches only an absent key or the exact value "showFence".
                InterProcessPreferences.getInstance().putString("showFence", "");
                notifyItemChanged(getItemCount() - 1, "update");
                Analytics.logEvent("MainPage_BlockLevel_Clicked");
            }
        });
    }

    /**
     * Shows the loading state and disables the button before loading, so a tap can't reach a stale
     * or missing adProvider.
     */
    public final void loadFenceAd(final AddMineViewHolder holder) {
        holder.unlockAd.setText(R.string.loading);
        holder.unlockAd.setClickable(false);
        // On failure the progress bar stays visible and the button stays disabled until the next
        // full bind calls this again.
        holder.showAdProgress.setVisibility(View.VISIBLE);
        AdManager.preload("IA_APP_Block");
        adLoader = AdManager.getLoader("IA_APP_Block");
        adLoader.load(new AcbRewardAdLoaderWrapper.LoadCallback() {
            @Override
            public void onSuccess(List<RewardAdWrapper> list) {
                holder.unlockAd.setText(R.string.reduce);
                holder.unlockAd.setCompoundDrawables(context.getResources().getDrawable(R.drawable.see_ad), null, null, null);
                // Clickable only with an ad for adProvider, which is set below from the list.
                holder.unlockAd.setClickable(list != null && !list.isEmpty());
                holder.showAdProgress.setVisibility(View.GONE);
                if (list != null && !list.isEmpty()) {
                    // The listener is set before adProvider is assigned, so the ad already has its
                    // callbacks when it can first be shown.
                    list.get(0).setRewardAdListener(new RewardAdWrapper.RewardListener() {
                        @Override
                        public void onAdDisplayFailed(AcbError errorCode) {

                        }

                        // Set by onRewarded(int). onAdClosed grants the time cut only if the
                        // reward callback came before the close.
                        boolean rewarded = false;

                        @Override
                        public void onAdClicked() {
                            Analytics.logEvent("CoinsPage_Video_Ad_Clicked");
                        }

                        @Override
                        public void onAdClosed() {
                            if (rewarded) {
                                // A watched ad takes 30 minutes off the fence countdown
                                InterProcessPreferences.getInstance().putLong("endTime", InterProcessPreferences.getInstance().getLong("endTime", 0L) - 1000 * 60 * 30);
                                updateFenceTimer(holder);
                                notifyItemChanged(getItemCount() - 1, "update");
                                Map<String, String> params = new HashMap<>();
                                params.put("numbers", "" + getMineCount());
                                Analytics.logEventWithParams("MainPage_AccelerateBlockLevel_Clicked", params);
                            }
                            // A shown ad is used up, so another one is requested for the button.
                            loadFenceAd(holder);
                        }

                        @Override
                        public void onRewarded(int amount) {
                            rewarded = true;
                        }

                        @Override
                        public void onRewarded() {
                            Analytics.logEvent("CoinsPage_Video_Ad_Viewed");
                        }
                    });
                    // Only the first ad in the list is kept.
                    adProvider = list.get(0);
                }
            }

            @Override
            public void onFailure(@Nullable RewardLoadError error) {
                adLoader = null;
            }
        });
    }

    /**
     * resetFenceTimer is called before a new timer starts, and every bind and purchase goes
     * through here.
     */
    public final void updateFenceTimer(final AddMineViewHolder holder) {
        miningState.resetFenceTimer();
        miningState.startFenceTimer((state, timeLeft) -> {
            holder.unlockTime.setText(TimeUtil.formatDuration(timeLeft));
            // The bar counts up as time runs down. With a maximum of 1000 and 250 left, the
            // progress is 750.
            holder.unlockTimeProgress.setProgress(holder.unlockTimeProgress.getMax() - (int) timeLeft);
            // At zero the footer is refreshed, where bindFenceState finds no time left and moves
            // to "Unlock".
            if (timeLeft == 0) {
                notifyItemChanged(getItemCount() - 1, "update");
            }
        });
    }

    /**
     * INVISIBLE rather than GONE, so the buttons keep their space and the guide can highlight
     * addMineLayout in place.
     */
    public final void hideAddMineButtons(AddMineViewHolder holder) {
        holder.addSuperCoinLayout.setVisibility(View.INVISIBLE);
        holder.addMineLayout.setVisibility(View.INVISIBLE);
        holder.liftBottomIcon.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("StringFormatMatches")
    public final void bindHeaderCard(final HeaderViewHolder holder) {
        holder.liftGradeText.setText(String.format(context.getResources().getString(R.string.mine_grade), liftModel.getGrade()));
        holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
        holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
        holder.carGradeText.setText(String.format(context.getResources().getString(R.string.mine_grade), carModel.getLevel()));
        ((MiningActivity) context).updateCarGrade(carModel.getLevel());
        ((MiningActivity) context).updateLiftGrade(liftModel.getGrade());
        bindCarManager(holder);
        // Both speed buttons use type 3, so taps on the car or the lift animation check the car
        // manager and CAR_TYPE_SIGN, and never start an idle animation.
        bindSpeedButton(3, carAnimation, 0);
        bindSpeedButton(3, liftAnimation, 0);
        bindLiftManager(holder);
        holder.carGradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                // The grade is captured before the upgrade so the refusal toast can show the next
                // grade, grade + 1, with its price.
                int grade = carModel.getLevel();
                Income cost = EmployCostCalculator.getCost("CAR", grade, 0);
                int result = cost.compareWith(wallet.getAmount());
                if (result <= 0) {
                    wallet.subtractAmount(cost);
                    carModel.nextLevel();
                    // State is saved right after the level change and before the activity displays
                    // refresh.
                    miningState.save();
                    ((MiningActivity) context).updateSumCoins(wallet.getAmount());
                    ((MiningActivity) context).updateRateText();
                    ((MiningActivity) context).updateCarRate(IncomeCalculator.getCarRate(carModel.getLevel()));
                    holder.carGradeText.setText(String.format(context.getResources().getString(R.string.mine_grade), carModel.getLevel()));
                    holder.carUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("CAR", carModel.getLevel(), 0)));
                    ((MiningActivity) context).updateCarGrade(carModel.getLevel());
                    // When the new level earns super coins, the super-coin display is refreshed.
                    if (miningState.rewardsSuperCoins(3, carModel.getLevel())) {
                        ((MiningActivity) context).updateSuperCoins(wallet.getElapsed());
                    }
                    Tracker.trackCarUpgrade(carModel.getLevel());
                } else {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.can_not_upgrade_toast), grade + 1, IncomeFormatter.format(cost)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.liftGradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                int grade = liftModel.getGrade();
                Income cost = EmployCostCalculator.getCost("LIFT", grade, 0);
                int result = cost.compareWith(wallet.getAmount());
                if (result <= 0) {
                    wallet.subtractAmount(cost);
                    liftModel.upgrade();
                    miningState.save();
                    ((MiningActivity) context).updateSumCoins(wallet.getAmount());
                    ((MiningActivity) context).updateRateText();
                    ((MiningActivity) context).updateLiftRate(IncomeCalculator.liftRate(liftModel.getCapacity(), getMineCount()));
                    holder.liftGradeText.setText(String.format(context.getResources().getString(R.string.mine_grade), liftModel.getGrade()));
                    holder.liftUpgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("LIFT", liftModel.getGrade(), 0)));
                    ((MiningActivity) context).updateLiftGrade(liftModel.getGrade());
                    if (miningState.rewardsSuperCoins(1, liftModel.getGrade())) {
                        ((MiningActivity) context).updateSuperCoins(wallet.getElapsed());
                    }

                        Tracker.trackLiftUpgrade(liftModel.getGrade());
                } else {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.can_not_upgrade_toast), grade + 1, IncomeFormatter.format(cost)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The button is hidden at once. After activateSkill, bindLiftSkill starts a fresh timer
        // run so the active state's setup runs.
        holder.liftAccelerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                holder.liftAccelerateButton.setVisibility(View.INVISIBLE);
                miningState.activateSkill(1, 0);
                bindLiftSkill(holder);
                // The analytics label comes from the lift manager's skill type: "accelerate" for
                // type 1, otherwise "discount".
                String speedPropertyName = LottieStyleFactory.getInstance().getManager(liftModel.getManagerType()).getSkillType() == 1 ? "accelerate" : "discount";
                Map<String, String> map = new HashMap<>();
                map.put("skill", speedPropertyName);
                Analytics.logEventWithParams("MainPage_ElevatorSMSkill_Clicked", map);
            }
        });
        holder.carAccelerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                holder.carAccelerateButton.setVisibility(View.INVISIBLE);
                miningState.activateSkill(3, 0);
                bindCarSkill(holder);
                String speedPropertyName = LottieStyleFactory.getInstance().getManager(liftModel.getManagerType()).getSkillType() == 1 ? "accelerate" : "discount";
                Map<String, String> map = new HashMap<>();
                map.put("skill", speedPropertyName);
                Analytics.logEventWithParams("MainPage_StoreSMSkill_Clicked", map);
            }
        });
        // Manager views open the hiring dialog; the type passed is 3 for the car and 1 for the
        // lift.
        holder.carManager.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                feedback.playClick();
                showSuperManagerDialog(3, 0);
            }
        });
        managerAnimation.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                feedback.playClick();
                showSuperManagerDialog(1, 0);
            }
        });
        // During the guide the manager and grade controls stay hidden. showGuideTargets reveals
        // the managers step by step, and "guide_done" reveals the grade layouts.
        if (!guideDone) {
            hideHeaderButtons(holder);
        }
    }

    public final void hideHeaderButtons(HeaderViewHolder holder) {
        managerAnimation.setVisibility(View.INVISIBLE);
        holder.carManager.setVisibility(View.INVISIBLE);
        holder.liftGradeLayout.setVisibility(View.INVISIBLE);
        holder.carGradeLayout.setVisibility(View.INVISIBLE);
    }

    public final void hideMineManager(MineViewHolder holder) {
        holder.mineManager.setVisibility(View.INVISIBLE);
    }

    /**
     * The highlight has alpha 0, corner 20 and padding 10. Dismissing it performs the add-mine
     * click, so the purchase runs through the normal listener. The buttons are then hidden again
     * except the lift icon.
     */
    public void showAddMineGuide(AddMineViewHolder holder) {
        HighlightGuideBuilder builder = new HighlightGuideBuilder();
        holder.addMineLayout.setVisibility(View.VISIBLE);
        builder.setTargetView(holder.addMineLayout);
        builder.setAlpha(0);
        builder.setCorner(20);
        builder.setPadding(10);
        builder.setOnGuideDismiss(() -> {
            holder.addMineLayout.performClick();
            holder.addMineLayout.setVisibility(View.INVISIBLE);
            holder.liftBottomIcon.setVisibility(View.VISIBLE);
        });
        builder.addComponent(new AddMineGuideComponent());
        builder.build().show((Activity) context);
    }

    /**
     * Dismissing taps the mining animation. Through bindSpeedButton that plays one cycle, and its
     * end collects income and can trigger the lift guide.
     */
    public void showMiningGuide(MineViewHolder holder) {
        final HighlightGuideBuilder builder = new HighlightGuideBuilder();
        builder.setTargetView(holder.miningAnimation);
        builder.setAlpha(0);
        builder.setCorner(20);
        builder.setPadding(10);
        builder.setOnGuideDismiss(() -> holder.miningAnimation.performClick());
        builder.addComponent(new MiningGuideComponent());
        builder.build().show((Activity) context);
    }

    /**
     * Dismissing clicks the car manager view, which opens ManagersDialog for type 3.
     */
    public void showCarManagerGuide(HeaderViewHolder holder) {
        HighlightGuideBuilder builder = new HighlightGuideBuilder();
        builder.setTargetView(holder.carManager);
        builder.setAlpha(0);
        builder.setCorner(20);
        builder.setPadding(10);
        builder.setOnGuideDismiss(() -> holder.carManager.performClick());
        builder.addComponent(new GuideViewFactory());
        builder.build().show((Activity) context);
    }

    /**
     * Targets the activity-owned lift manager view; dismissing opens the lift hiring dialog.
     */
    public void showHeaderManagerGuide(HeaderViewHolder holder) {
        HighlightGuideBuilder builder = new HighlightGuideBuilder();
        builder.setTargetView(managerAnimation);
        builder.setAlpha(0);
        builder.setCorner(20);
        builder.setPadding(10);
        builder.setOnGuideDismiss(() -> managerAnimation.performClick());
        builder.addComponent(new GuideViewFactory());
        builder.build().show((Activity) context);
    }

    public void showMineManagerGuide(MineViewHolder holder) {

        // hintShown keeps this highlight to one showing, even if several mine rows are refreshed
        // at step 1.
        if(!hintShown){
            hintShown=true;
            HighlightGuideBuilder builder = new HighlightGuideBuilder();
            builder.setTargetView(holder.mineManager);
            builder.setAlpha(0);
            builder.setCorner(20);
            builder.setPadding(10);
            builder.setOnGuideDismiss(() -> holder.mineManager.performClick());
            builder.addComponent(new GuideViewFactory());
            builder.build().show((Activity) context);
        }
    }

    /**
     * Reveals and highlights the guide target for the current refreshCount: 1 for the mine
     * manager, 2 for the lift manager, 3 for the car manager. The highlights are posted so they
     * run after the refresh lays out.
     */
    public final void showGuideTargets(RecyclerView.ViewHolder holder) {
        if (refreshCount > 0) {
            if (holder instanceof MineViewHolder) {
                ((MineViewHolder) holder).mineManager.setVisibility(View.VISIBLE);
                if (refreshCount == 1) {
                    ((MineViewHolder) holder).mineManager.post(() -> showMineManagerGuide((MineViewHolder) holder));
                }
            }
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).carManager.setVisibility(View.VISIBLE);
                managerAnimation.setVisibility(View.VISIBLE);
                if (refreshCount == 2)
                    managerAnimation.post(() -> showHeaderManagerGuide((HeaderViewHolder) holder));
                if (refreshCount == 3) {
                    ((HeaderViewHolder) holder).carManager.post(() -> showCarManagerGuide((HeaderViewHolder) holder));
                }
            }
        } else {
            // Before any guide step, a mine row refresh only writes the first mine's income,
            // whichever mine the row holds.
            if (holder instanceof MineViewHolder) {
                ((MineViewHolder) holder).coinCount.setText(IncomeFormatter.format(mines.get(0).getIncome()));
            }
        }
    }

    /**
     * The flag is persisted before guideDone is set in memory, so a later onCreateViewHolder read
     * agrees with it.
     */
    public final void finishBeginnerGuide() {
        InterProcessPreferences.create(context, "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        guideDone = true;
        ((MiningActivity) context).onBeginnerGuideFinished();
        miningState.finishGuide();
        Analytics.logEventWithPairs("MainPage_GuideTask_Process", new String[]{"feature", "finish"});
    }

    /**
     * Same fence state choice as bindAddMine but without re-creating listeners or loading an ad.
     * It is used by every partial footer refresh except "guide_done".
     */
    public final void bindFenceState(AddMineViewHolder viewHolder) {
        int mineCount = getMineCount();
        viewHolder.addMineCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("OPEN_NEW_MINERAL", 0, mineCount)));
        viewHolder.addSuperCoinText.setText(String.valueOf(EmployCostCalculator.getSuperCoinCost(mineCount)));
        if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "showFence").equals("showFence")) {
            viewHolder.showFence.setVisibility(View.VISIBLE);
            viewHolder.fenceLayout.setVisibility(View.GONE);
            viewHolder.addMineLayout.setVisibility(View.GONE);
            viewHolder.addSuperCoinLayout.setVisibility(View.GONE);
            viewHolder.unlockLayout.setVisibility(View.GONE);
            viewHolder.needTime.setText(TimeUtil.formatDuration(TimeUtil.tenHoursToMillis(getMineCount())));
            viewHolder.needCoin.setText(IncomeFormatter.format(EmployCostCalculator.getFenceCost(getMineCount() / 10)));
        } else if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "").equals("Fence")) {
            viewHolder.showFence.setVisibility(View.GONE);
            viewHolder.addMineLayout.setVisibility(View.GONE);
            viewHolder.addSuperCoinLayout.setVisibility(View.GONE);
            viewHolder.unlockLayout.setVisibility(View.GONE);
            viewHolder.fenceLayout.setVisibility(View.VISIBLE);
            long time=TimeUtil.getRemainingMillis(getMineCount(), InterProcessPreferences.getInstance().getLong("endTime", 0L));
            if (time == 0) {
                InterProcessPreferences.getInstance().putString("showFence", "Unlock");
                viewHolder.showFence.setVisibility(View.GONE);
                viewHolder.fenceLayout.setVisibility(View.GONE);
                viewHolder.addMineLayout.setVisibility(View.GONE);
                viewHolder.addSuperCoinLayout.setVisibility(View.GONE);
                viewHolder.unlockLayout.setVisibility(View.VISIBLE);
            }else {
                viewHolder.unlockTimeProgress.setMax((int) TimeUtil.tenHoursToMillis(getMineCount()));
                updateFenceTimer(viewHolder);
                viewHolder.unlockSuperCoins.setText(String.valueOf(EmployCostCalculator.getFenceSuperCoinCost(getMineCount() * 5)));
            }
            // When the remaining time is 0, this shows a zero duration under the open button.
            viewHolder.unlockTime.setText(TimeUtil.formatDuration(time));
        }else if (getMineCount() > 1 && getMineCount() % 10 == 0 && InterProcessPreferences.getInstance().getString("showFence", "").equals("Unlock")){
            InterProcessPreferences.getInstance().putString("showFence", "Unlock");
            viewHolder.showFence.setVisibility(View.GONE);
            viewHolder.fenceLayout.setVisibility(View.GONE);
            viewHolder.addMineLayout.setVisibility(View.GONE);
            viewHolder.addSuperCoinLayout.setVisibility(View.GONE);
            viewHolder.unlockLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showFence.setVisibility(View.GONE);
            viewHolder.fenceLayout.setVisibility(View.GONE);
            viewHolder.unlockLayout.setVisibility(View.GONE);
            viewHolder.addMineLayout.setVisibility(View.VISIBLE);
            viewHolder.addSuperCoinLayout.setVisibility(View.VISIBLE);
        }
        if (!guideDone)
            hideAddMineButtons(viewHolder);
    }

    @SuppressLint("StringFormatMatches")
    public final void bindMineCard(final MineViewHolder holder, final int index) {
        // slot and index are captured by the listeners below, so each listener stays tied to the
        // mine of this bind.
        final MineSlot slot = mines.get(index);
        int grades = slot.getAnimationLevel();
        holder.miningAnimation.setAnimation(slot.getAnimation());
        holder.miningAnimation.setImageAssetsFolder(slot.getImageFolder());
        // Records the level shown now, as the baseline for the check in onAnimationRepeat.
        mineLevels.set(index, grades);
        // A recycled row still carries the listener of its last bind, which may be for another
        // mine, so it is dropped before this mine's listener is added.
        holder.miningAnimation.removeAllAnimatorListeners();
        holder.miningAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                miningState.collectMine(index);
                holder.coinCount.setText(IncomeFormatter.format(mines.get(index).getIncome()));
                if (!guideDone) {
                    if (mineIntroPending) {
                        mineIntroPending = false;
                        ((MiningActivity) context).showLiftGuide();
                    }
                }
            }

            // Fires on each loop while a manager keeps the animation repeating. Example: stored
            // level 1 and a slot now at level 2 means the stored value becomes 2 and the new
            // animation is loaded and restarted.
            @Override
            public void onAnimationRepeat(Animator animation) {
                miningState.collectMine(index);
                int grades = slot.getAnimationLevel();
                if (mineLevels.get(index) != grades) {
                    mineLevels.set(index, grades);
                    holder.miningAnimation.setAnimation(slot.getAnimation());
                    holder.miningAnimation.setImageAssetsFolder(slot.getImageFolder());
                    holder.miningAnimation.playAnimation();
                }
                holder.coinCount.setText(IncomeFormatter.format(mines.get(index).getIncome()));
            }
        });
        // The mine is initialised before its income is read for display.
        miningState.initMine(index);
        // Mines are numbered from 1 on screen.
        holder.coinText.setText(String.valueOf(index + 1));
        holder.coinCount.setText(IncomeFormatter.format(mines.get(index).getIncome()));
        holder.upgradeButtonText.setText(String.format(context.getResources().getString(R.string.mine_grade), mines.get(index).getGrade()));
        bindMineManager(holder, index);
        bindSpeedButton(2, holder.miningAnimation, index);
        holder.mineRate.setText(String.format(context.getResources().getString(R.string.rate), IncomeFormatter.format(IncomeCalculator.getMineRate(slot.getMineralType(), slot.getGrade()))));
        ((MiningActivity) context).updateGradeBar(2, slot.getGrade(), holder.gradeProgress);
        holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", slot.getGrade(), slot.getMineralType())));
        holder.upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                int currentGrade = slot.getGrade();
                Income cost = EmployCostCalculator.getCost("MINERAL", currentGrade, slot.getMineralType());
                // The cost text is refreshed before the balance check, so a refused tap still
                // shows the current price.
                holder.upgradeCoin.setText(IncomeFormatter.format(cost));
                int result = cost.compareWith(wallet.getAmount());
                if (result <= 0) {
                    wallet.subtractAmount(cost);
                    slot.upgrade();
                    miningState.save();
                    ((MiningActivity) context).updateSumCoins(wallet.getAmount());
                    ((MiningActivity) context).updateRateText();
                    holder.upgradeButtonText.setText(String.format(context.getResources().getString(R.string.mine_grade), slot.getGrade()));
                    holder.upgradeCoin.setText(IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", slot.getGrade(), slot.getMineralType())));
                    holder.mineRate.setText(String.format(context.getResources().getString(R.string.rate), IncomeFormatter.format(IncomeCalculator.getMineRate(slot.getMineralType(), slot.getGrade()))));
                    ((MiningActivity) context).updateGradeBar(2, slot.getGrade(), holder.gradeProgress);
                    if (miningState.rewardsSuperCoins(2, slot.getGrade())) {
                        ((MiningActivity) context).updateSuperCoins(wallet.getElapsed());
                    }
                    // Upgrading the first mine re-checks the add-mine hint, which switches from
                    // the down arrow to the footer arrow at grade 5.
                    if (index == 0)
                        showAddMineHint(holder.guideIcon);

                        Tracker.trackMineUpgrade(index + 1, slot.getGrade());
                } else {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.can_not_upgrade_toast), currentGrade + 1, IncomeFormatter.format(cost)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.accelerateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback.playClick();
                holder.accelerateButton.setVisibility(View.INVISIBLE);
                miningState.activateSkill(2, index);
                startMineSkill(holder, index);
                // Like the header buttons, the label comes from the lift manager's skill type.
                String speedPropertyName = LottieStyleFactory.getInstance().getManager(liftModel.getManagerType()).getSkillType() == 1 ? "accelerate" : "discount";
                Map<String, String> map = new HashMap<>();
                map.put("skill", speedPropertyName);
                Analytics.logEventWithParams("MainPage_MinerSMSkill_Clicked", map);
            }
        });
        holder.mineManager.setOnClickListener(new ClickAction() {
            @Override
            public void onClicked() {
                feedback.playClick();
                showSuperManagerDialog(2, index);
            }
        });
        // The mining guide can be queued only by the first mine row ever fully bound, and only if
        // the guide is not done.
        if (firstMineBind) {
            firstMineBind = false;
            if (!guideDone) {
                holder.miningAnimation.post(() -> showMiningGuide(holder));
            }
        }
        if (!guideDone) {
            hideMineManager(holder);
        }
    }

    /**
     * Does nothing until the guide is done. Below grade 5 on the first mine it shows the down
     * arrow. At grade 5 or more it sets the "add_mine_guide" preference once and tells the footer
     * "guide_done", then hides the icon.
     */
    public final void showAddMineHint(ImageView icon) {
        if (guideDone) {
            if (mines.get(0).getGrade() < 5) {
                icon.setVisibility(View.VISIBLE);
                startArrowBobDown(icon);
            } else {
                if (!InterProcessPreferences.create(context, "com.miningactivity.prefs").getBoolean("add_mine_guide", false)) {
                    InterProcessPreferences.create(context, "com.miningactivity.prefs").putBoolean("add_mine_guide", true);
                    // Posted so the footer notify happens after the current bind rather than while
                    // RecyclerView is still laying out.
                    icon.post(() -> notifyItemChanged(getItemCount() - 1, "guide_done"));
                }
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The per-mine lists are extended first so their indexes are ready for the new row's bind.
     */
    public void addMine() {
        mineLevels.add(0);
        mineCooling.add(true);
        mineAccelerating.add(true);
        miningState.addMine();
        // getItemCount reads mines.size(), so the new slot must already be in that list. With five
        // mines the count is 8, and the insert position is 8 - 1 - 1 = 6, which is
        // positionOfMine(4).
        notifyItemInserted(getItemCount() - 1 - footerRows);
    }

    // Tapping a running animation with an active manager speeds it up 5x for a second
    public final void bindSpeedButton(final int type, final LottieAnimationView animator, final int index) {
        // For mines, restoring speed 1 is skipped while that mine's speed skill holds, so the
        // skill factor survives the end of a tap boost.
        final Runnable speedRestore = () -> {
            if (type != 2 || !Boolean.TRUE.equals(typeSigns.get(MINE_TYPE_SIGN + index)))
                animator.setSpeed(1);
        };
        animator.setOnClickListener(v -> {
            // canSpeedUp and signed are shared fields, recomputed from the manager and sign for
            // this type on each tap.
            switch (type) {
                case 1:
                    canSpeedUp = miningState.hasLiftManager();
                    if (typeSigns.get(LIFT_TYPE_SIGN) != null && typeSigns.get(LIFT_TYPE_SIGN)) {
                        signed = true;
                    } else {
                        signed = false;
                    }
                    break;
                case 2:
                    canSpeedUp = miningState.hasMineManager(index);
                    if (typeSigns.get(MINE_TYPE_SIGN+index) != null && typeSigns.get(MINE_TYPE_SIGN+index)) {
                        signed = true;
                    } else {
                        signed = false;
                    }
                    break;
                case 3:
                    canSpeedUp = miningState.hasCarManager();
                    if (typeSigns.get(CAR_TYPE_SIGN) != null && typeSigns.get(CAR_TYPE_SIGN)) {
                        signed = true;
                    } else {
                        signed = false;
                    }
                    break;
            }
            feedback.playClick();
            // A boost needs a running animation and a manager, and no speed skill in force. A tap
            // inside the second cancels the pending restore and schedules a new one, so repeated
            // taps keep the 5x going.
            if (animator.isAnimating() && canSpeedUp) {
                if(!signed) {
                    animator.setSpeed(5);
                    animator.removeCallbacks(speedRestore);
                    animator.postDelayed(speedRestore, 1000);

                }
            } else if (type != 3) {
                animator.playAnimation();
            }
        });
    }

    /**
     * Picks the accelerate or discount art for both views. The button is shown only with a
     * manager, and the counter stays hidden until a skill timer shows it.
     */
    public void updateSkillButton(TextView counter, ImageView button, boolean hasManager, boolean accelerate) {
        Drawable btn = accelerate? context.getResources().getDrawable(R.drawable.manager_accelerate_bg):
                context.getResources().getDrawable(R.drawable.manager_cost_down_bg);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set from its
        // minimum size first.
        btn.setBounds(0, 0, btn.getMinimumWidth(), btn.getMinimumHeight());

        counter.setCompoundDrawables(btn, null, null, null);
        button.setImageDrawable(context.getResources().getDrawable(accelerate? R.drawable.accelerate_btn_bg:R.drawable.cost_down_bg));
        button.setVisibility(!hasManager ? View.INVISIBLE : View.VISIBLE);
        counter.setVisibility(View.INVISIBLE);
    }

    // type: 1 lift, 2 mine, 3 car
    public void showSuperManagerDialog(int type, int object) {
        // Stays -1 when the type is not 1, 2 or 3.
        int managerType = -1;
        switch (type) {
            case 1:
                managerType = liftModel.getManagerType();
                Analytics.logEvent("MainPage_ElevatorSuperManager_Show");
                break;
            case 2:
                managerType = mines.get(object).getManagerType();
                Analytics.logEvent("MainPage_MinerSuperManager_Show");
                break;
            case 3:
                managerType = carModel.getManagerType();
                Analytics.logEvent("MainPage_StoreSuperManager_Show");
                break;
        }
        ManagersDialog dialog = ManagersDialog.newInstance(type, object, managerType);
        // The adapter is the callback, so the dialog's changes return through onCarManagerChanged,
        // onLiftManagerChanged and onMineManagerChanged.
        dialog.setCallback(this);
        DialogHelper.show((Activity) context, dialog);
    }

    public int getMineCount() {
        return mines.size();
    }
}
