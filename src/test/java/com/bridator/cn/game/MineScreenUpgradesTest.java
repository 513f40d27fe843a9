/*
 * Checks the mine screen for a returning player: paid upgrades of the mine, lift and car; opening
 * mines with coins or super coins; the timed fence and its ad or super-coin skips; manager skills;
 * and the idle rate. Each test first writes a save with the wanted number of mines through
 * MineData, then launches the activity. It then drives the screen by clicking views and idling the
 * main looper. Expected prices are read from EmployCostCalculator before the click, so they are
 * the prices the click pays. The wallet is set directly to make a purchase affordable or not.
 */
package com.bridator.cn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bridator.cn.AppStart;
import com.bridator.cn.R;
import com.bridator.cn.dialog.ManagersDialog;
import com.bridator.cn.lotterywheel.LotteryWheelActivity;
import com.lannotix.ads.EmployCostCalculator;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeCalculator;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.UpgradeItemGenerator;
import com.lannotix.ads.Manager;
import com.lannotix.ads.MineData;
import com.lannotix.ads.MiningAdapter;
import com.lannotix.ads.Wallet;
import com.example.adnetwork.RewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MineScreenUpgradesTest {
    private MiningActivity activity;

    @Before
    public void returningPlayer() {
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LottieTask.EXECUTOR = Runnable::run;
        Context context = RuntimeEnvironment.getApplication();
        // Drops the static preferences instance left by an earlier test before the prefs are
        // written.
        InterProcessPreferences.instance = null;
        // Marks the guide done and the first launch past; the first-launch tests show these two
        // values leave no mask or privacy dialog over the screen.
        InterProcessPreferences.create(context, "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        InterProcessPreferences.getInstance().putBoolean("firstEnter", false);
        InterProcessPreferences.getInstance().putBoolean("background_sound", false);
        // Clears Lottie's composition cache so animations are parsed again for this test's
        // application.
        LottieCompositionFactory.clearCache(context);
    }

    private void open(int mines) {
        // The save is loaded first, so extra mines are added to what is stored. A fresh save holds
        // one mine, so open(1) adds none and open(10) adds nine.
        MineData saved = new MineData(RuntimeEnvironment.getApplication());
        saved.load();
        for (int i = 1; i < mines; i++) {
            saved.addMine();
        }
        saved.save();
        // The save is written before the activity is built, so the launch starts from it.
        activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
    }

    private static void run(long millis) {
        // Unlike the first-launch helper, this idles for the whole span and runs every task due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // A row that is off screen has no holder. Scrolling and idling first lets the list lay the
        // row out; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        run(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rate(Income rate) {
        // Formats a rate through the rate string resource, so tests compare whole labels.
        return activity.getString(R.string.rate, IncomeFormatter.format(rate));
    }

    private MiningAdapter.MineViewHolder hireMineManager() {
        // Position 2 is the first mine row; position 0 is the header.
        MiningAdapter.MineViewHolder mine = (MiningAdapter.MineViewHolder) row(2);
        mine.mineManager.performClick();
        run(500);
        ManagersDialog dialog = (ManagersDialog) activity.getSupportFragmentManager().findFragmentByTag(ManagersDialog.class.getSimpleName());
        dialog.employButton.performClick();
        // Dismissed after the single hire, so it no longer covers the screen for the caller.
        dialog.dismiss();
        run(500);
        return mine;
    }

    private MiningAdapter.AddMineViewHolder footer() {
        // The add-mine footer is the adapter's last item. With one mine the adapter holds four
        // items, so the footer is row 3.
        return (MiningAdapter.AddMineViewHolder) row(activity.floorAdapter.getItemCount() - 1);
    }

    @Test
    public void upgradesTakeTheirCostAndRaiseTheGrade() {
        open(1);
        Wallet.getInstance().setAmount(new Income(1000000));
        // All three prices are read before any upgrade, so they are the prices the clicks pay.
        Income mineCost = EmployCostCalculator.getCost("MINERAL", 1, 0);
        Income liftCost = EmployCostCalculator.getCost("LIFT", 1, 0);
        Income carCost = EmployCostCalculator.getCost("CAR", 1, 0);

        ((MiningAdapter.MineViewHolder) row(2)).upgradeButton.performClick();
        MiningAdapter.HeaderViewHolder header = (MiningAdapter.HeaderViewHolder) row(0);
        // The lift and car upgrades sit on the header row, not on rows of their own.
        header.liftGradeLayout.performClick();
        header.carGradeLayout.performClick();

        assertEquals(2, activity.elevatorModel.getMines().get(0).getGrade());
        assertEquals(2, activity.liftModel.getGrade());
        assertEquals(2, activity.carModel.getLevel());
        assertEquals("Lv. 2", header.liftGradeText.getText().toString());
        // The wallet must hold exactly 1,000,000 minus the three prices; one extra or skipped
        // charge breaks the compareTo.
        Income left = new Income(1000000).subtract(mineCost).subtract(liftCost).subtract(carCost);
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(left));
    }

    @Test
    public void tooFewCoinsLeaveEverythingAndShowTheToast() {
        open(1);
        // One coin is below the mine's upgrade price, so nothing may change: the grade stays 1,
        // the coin stays, and a toast names the price.
        Wallet.getInstance().setAmount(new Income(1));
        ((MiningAdapter.MineViewHolder) row(2)).upgradeButton.performClick();
        assertEquals(1, activity.elevatorModel.getMines().get(0).getGrade());
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(new Income(1)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(
                com.lannotix.ads.IncomeFormatter.format(EmployCostCalculator.getCost("MINERAL", 1, 0))));
    }

    @Test
    public void aMineOpensWithCoinsAndAnotherWithSuperCoins() {
        open(1);
        Wallet.getInstance().setAmount(new Income(1000000));
        Wallet.getInstance().setElapsed(100);
        // Read before the footer click, so this is the price the first new mine costs.
        Income cost = EmployCostCalculator.getCost("OPEN_NEW_MINERAL", 0, 1);
        footer().addMineLayout.performClick();
        run(100);
        assertEquals(2, activity.elevatorModel.getMines().size());
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(new Income(1000000).subtract(cost)));
        // The lift's rate label must be recomputed for two mines at the unchanged capacity.
        assertEquals(rate(IncomeCalculator.liftRate(activity.liftModel.getCapacity(), 2)), text(R.id.lift_rate));

        footer().addSuperCoinLayout.performClick();
        run(100);
        assertEquals(3, activity.elevatorModel.getMines().size());
        assertEquals(rate(IncomeCalculator.liftRate(activity.liftModel.getCapacity(), 3)), text(R.id.lift_rate));
        // The super-coin purchase is taken from the wallet's elapsed value, which starts at 100,
        // leaving 100 minus getSuperCoinCost(2).
        assertEquals(100 - EmployCostCalculator.getSuperCoinCost(2), Wallet.getInstance().getElapsed());
    }

    @Test
    public void theFenceCountsDownAndOpensOrIsSkippedWithSuperCoins() {
        open(10);
        Wallet.getInstance().setAmount(new Income(1));
        MiningAdapter.AddMineViewHolder fence = footer();
        // With ten mines the footer shows the fence.
        assertEquals(View.VISIBLE, fence.showFence.getVisibility());
        fence.showFence.performClick();
        // With one coin the fence does not start, and the toast names getFenceCost(1).
        assertTrue(ShadowToast.getTextOfLatestToast().contains(IncomeFormatter.format(EmployCostCalculator.getFenceCost(1))));
        Wallet.getInstance().setAmount(new Income("100000000000000"));
        fence.showFence.performClick();
        run(1500);
        // The fence state is kept in preferences as a string: Fence while counting down, and
        // Unlock once the time is up.
        assertEquals("Fence", InterProcessPreferences.getInstance().getString("showFence", ""));
        assertEquals(View.VISIBLE, footer().fenceLayout.getVisibility());

        // the hour is over
        InterProcessPreferences.getInstance().putLong("endTime", System.currentTimeMillis() - 1);
        // endTime is backdated by 1 ms, so the deadline has passed. The 1.5 s run lets the screen
        // switch to Unlock.
        run(1500);
        assertEquals("Unlock", InterProcessPreferences.getInstance().getString("showFence", ""));
        footer().unlockLayout.performClick();
        run(100);
        assertEquals(View.VISIBLE, footer().addMineLayout.getVisibility());

        // Puts the fence back to counting, so the super-coin skip can be tried on the same screen.
        InterProcessPreferences.getInstance().putString("showFence", "Fence");
        Wallet.getInstance().setElapsed(1000);
        footer().unlockSuperCoins.performClick();
        run(100);
        assertEquals("Unlock", InterProcessPreferences.getInstance().getString("showFence", ""));
        // The skip charges getFenceSuperCoinCost(50) from the 1000 elapsed.
        assertEquals(1000 - EmployCostCalculator.getFenceSuperCoinCost(50), Wallet.getInstance().getElapsed());
    }

    @Test
    public void aManagersSkillDiscountsTheUpgradeThenCoolsDown() {
        open(1);
        // A manager with a 0.5 discount is installed as the only upgrade item and then seated on
        // mine 0.
        Manager manager = new Manager();
        manager.setId(1);
        manager.setType(2);
        manager.setDiscount(0.5f);
        manager.setPosition(1);
        manager.animation = "lottie/manager_lottie_type1/manager_type1.json";
        UpgradeItemGenerator.getInstance().setItems(new ArrayList<>(Collections.singletonList(manager)));
        activity.floorAdapter.onMineManagerChanged(0, 1);
        run(100);
        MiningAdapter.MineViewHolder mine = (MiningAdapter.MineViewHolder) row(2);
        Income full = EmployCostCalculator.getCost("MINERAL", 1, 0);
        mine.accelerateButton.performClick();
        run(1100);
        // While the skill is active, the price label must show half the full price, formatted.
        assertEquals(IncomeFormatter.format(full.multiply(new Income(0.5)).normalize()), mine.upgradeCoin.getText().toString());

        // the skill's five minutes are over: it cools down and the price is full again
        activity.elevatorModel.skillStarts.put("2_0", System.currentTimeMillis() - MineData.SKILL_ACTIVE);
        // Backdating the start by SKILL_ACTIVE makes the skill just expired: the price is full
        // again and the cooldown countdown shows.
        run(1100);
        assertEquals(IncomeFormatter.format(full), mine.upgradeCoin.getText().toString());
        assertEquals(View.VISIBLE, mine.countDownText.getVisibility());

        // Backdating by the active span plus the cooldown ends the cooldown, so the skill button
        // is offered again.
        activity.elevatorModel.skillStarts.put("2_0", System.currentTimeMillis() - MineData.SKILL_ACTIVE - MineData.SKILL_COOLDOWN);
        run(1100);
        assertEquals(View.VISIBLE, mine.accelerateButton.getVisibility());
    }

    @Test
    public void theMineScreensButtonsOpenTheWheelTheSettingsAndTheManagers() {
        open(1);
        activity.findViewById(R.id.lottery_wheel_btn).performClick();
        // getNextStartedActivity pops the started intents in order, so the wheel intent is read
        // before the settings one.
        assertEquals(LotteryWheelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SetUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a manager hired from the mine's manager seat works the mine
        Wallet.getInstance().setAmount(new Income(1000000));
        ((MiningAdapter.MineViewHolder) row(2)).mineManager.performClick();
        run(500);
        ManagersDialog dialog = (ManagersDialog) activity.getSupportFragmentManager().findFragmentByTag(ManagersDialog.class.getSimpleName());
        dialog.employButton.performClick();
        // a spare, which is paid for
        dialog.employButton.performClick();
        run(500);
        assertTrue(activity.elevatorModel.hasMineManager(0));
        assertTrue(Wallet.getInstance().getAmount().compareTo(new Income(1000000)) < 0);
        // After the paid hire, the coin label and the idle-cash label must both match the models.
        assertEquals(activity.getString(R.string.sum_coins, IncomeFormatter.format(Wallet.getInstance().getAmount())), text(R.id.sum_coins));
        assertEquals(rate(activity.elevatorModel.getIdleRate()), text(R.id.idle_cash));
        assertTrue(activity.elevatorModel.getIdleRate().signum() > 0);
    }

    @Test
    public void aWatchedFenceAdCutsThirtyMinutesAndAnUnwatchedOneNothing() {
        // a relaunch while the fence counts down: its skip button names its super-coin price
        long endTime = System.currentTimeMillis() + 3_600_000L;
        // The fence state is written before open, so the launch restores a countdown with an hour
        // left.
        InterProcessPreferences.getInstance().putString("showFence", "Fence");
        InterProcessPreferences.getInstance().putLong("endTime", endTime);
        open(10);
        // The skip button shows getFenceSuperCoinCost(50) as plain digits.
        assertEquals(String.valueOf(EmployCostCalculator.getFenceSuperCoinCost(50)), footer().unlockSuperCoins.getText().toString());

        footer().unlockAd.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // Dismissing the ad dialog at once, before the reward delay, must leave endTime unchanged.
        ad.dismiss();
        run(500);
        assertEquals(endTime, InterProcessPreferences.getInstance().getLong("endTime", 0));

        footer().unlockAd.performClick();
        // Waiting REWARD_DELAY_MS first counts as a watched ad: endTime moves 30 * 60 * 1000 =
        // 1,800,000 ms earlier.
        run(RewardVideoAd.REWARD_DELAY_MS);
        ShadowDialog.getLatestDialog().dismiss();
        run(500);
        assertEquals(endTime - 30 * 60 * 1000, InterProcessPreferences.getInstance().getLong("endTime", 0));
    }

    @Test
    public void aTapOnAManagedMineRunsItAtFiveForItsWholeSecond() {
        open(1);
        MiningAdapter.MineViewHolder mine = hireMineManager();
        // Robolectric's frames play an animation through at once: a first tap starts it, a second boosts it.
        mine.miningAnimation.performClick();
        mine.miningAnimation.performClick();
        // Speed 5 is the tap boost. It still holds at 990 ms and is back to 1 by 1090 ms, so it
        // lasts about one second.
        assertEquals(5f, mine.miningAnimation.getSpeed(), 0f);
        run(990);
        assertEquals(5f, mine.miningAnimation.getSpeed(), 0f);
        run(100);
        assertEquals(1f, mine.miningAnimation.getSpeed(), 0f);

        // once the skill has run and cools down, a tap's boost still ends after its second
        mine.accelerateButton.performClick();
        // The skill runs for a second, then its start is backdated so it cools down.
        run(1100);
        activity.elevatorModel.skillStarts.put("2_0", System.currentTimeMillis() - MineData.SKILL_ACTIVE);
        run(1100);
        mine.miningAnimation.performClick();
        mine.miningAnimation.performClick();
        assertEquals(5f, mine.miningAnimation.getSpeed(), 0f);
        run(1100);
        assertEquals(1f, mine.miningAnimation.getSpeed(), 0f);
    }

    @Test
    public void theIdleRateIsWhatTheManagedMinesEarnASecond() {
        open(1);
        MiningAdapter.MineViewHolder mine = hireMineManager();
        // A managed mine brings up one cycle's ore each time its animation plays through.
        Income cycle = new Income(mine.miningAnimation.getDuration()).divide(new Income(1000), 4, 4);
        Income rate = activity.elevatorModel.getIdleRate();
        Income ore = IncomeCalculator.getMineRate(0, 1);
        // The idle rate times the cycle must match one cycle's ore within 1%. For example, ore of
        // 10 with a 2 s cycle needs a rate within 0.1 of 5.
        assertTrue(rate.multiply(cycle).subtract(ore).abs().compareTo(ore.divide(new Income(100), 4, 4)) < 0);
        assertEquals(rate(rate), text(R.id.idle_cash));
    }
}
