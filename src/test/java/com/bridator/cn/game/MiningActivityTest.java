/*
 * Follows ore through the main screen for a returning player: a mine produces one cycle's income,
 * the lift carries it up, and the car turns it into wallet coins. oneCycle drives those three
 * stages by clicking the mine animation, the lift and the car, and asserts the hand-off at each
 * stage. Further tests reuse it for a rebound row and for an income boost. The rest check that
 * stopping the activity saves the mine, lift and wallet, and that a relaunch after time away pays
 * the offline revenue once.
 */
package com.bridator.cn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.bridator.cn.AppStart;
import com.bridator.cn.R;
import com.lannotix.ads.Income;
import com.lannotix.ads.InstanceState;
import com.lannotix.ads.InstanceStateStore;
import com.bridator.cn.dialog.OfflineRevenueDialog;
import com.lannotix.ads.IncomeCalculator;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.MineData;
import com.lannotix.ads.MiningAdapter;
import com.lannotix.ads.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiningActivityTest {

    @Before
    public void returningPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LottieTask.EXECUTOR = Runnable::run;
        Context context = RuntimeEnvironment.getApplication();
        InterProcessPreferences.create(context, "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        InterProcessPreferences.getInstance().putBoolean("firstEnter", false);
        InterProcessPreferences.getInstance().putBoolean("background_sound", false);
        // Every test starts from an empty wallet, so later amounts are exactly what the car paid.
        Wallet.getInstance().setAmount(new Income(0));
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MiningAdapter.MineViewHolder firstMine(MiningActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Position 2 is the first mine row.
        return (MiningAdapter.MineViewHolder) list.findViewHolderForAdapterPosition(2);
    }

    private Income oneCycle(MiningActivity activity) {
        firstMine(activity).miningAnimation.performClick();
        run(3000);
        Income mined = IncomeCalculator.getMineRate(0, 1);
        // The mine's income must equal getMineRate(0, 1) exactly, so one tap yields exactly one
        // cycle.
        assertEquals(0, activity.elevatorModel.getMines().get(0).getIncome().compareTo(mined));

        activity.liftLayout.performClick();
        run(10000);
        // The lift empties the mine completely and holds the same amount, with nothing lost or
        // doubled.
        assertEquals(0, activity.elevatorModel.getMines().get(0).getIncome().signum());
        assertEquals(0, activity.liftModel.getStock().compareTo(mined));

        // The car view must be showing before it is tapped.
        assertEquals(View.VISIBLE, activity.shakeCarView.getVisibility());
        activity.shakeCarView.performClick();
        run(10000);
        // The car leaves the lift empty; the caller checks what it paid against the wallet.
        assertEquals(0, activity.liftModel.getStock().signum());
        return mined;
    }

    @Test
    public void minedOreGoesUpTheLiftAndTheCarTurnsItIntoCoins() {
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
        // With the wallet reset to 0, the label reads Coins: 0.
        assertEquals("Coins: 0", ((android.widget.TextView) activity.findViewById(R.id.sum_coins)).getText().toString());
        // One mine gives four adapter items: the mine at position 2 and the footer last.
        assertEquals(4, activity.floorAdapter.getItemCount());

        Income mined = oneCycle(activity);
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(mined));
        assertEquals("Coins: " + mined, ((android.widget.TextView) activity.findViewById(R.id.sum_coins)).getText().toString());
    }

    @Test
    public void aMineRowBoundAgainCollectsOnceACycle() {
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
        // Rebinding every row must not make the mine collect twice, because oneCycle asserts the
        // income is exactly one cycle.
        activity.floorAdapter.notifyDataSetChanged();
        run(500);
        oneCycle(activity);
    }

    @Test
    public void theCarBringsDoubleWhileTheIncomeBoostRuns() {
        // The boost preferences are seeded before launch: 4 * 3,600,000 = 14,400,000 ms, with the
        // timer stamped now.
        InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 4 * 3600_000L);
        InterProcessPreferences.getInstance().putLong("timer", System.currentTimeMillis());
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
        Income mined = oneCycle(activity);
        // The wallet must hold exactly twice the cycle's ore.
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(mined.multiply(new Income(2))));
    }

    @Test
    public void stoppingSavesTheMineAndARelaunchRestoresIt() {
        ActivityController<MiningActivity> controller = Robolectric.buildActivity(MiningActivity.class).setup();
        MiningActivity activity = controller.get();
        run(500);
        Wallet.getInstance().setAmount(new Income(100000));
        activity.elevatorModel.getMines().get(0).upgrade();
        activity.liftModel.addToStock(new Income(8));
        // The save is triggered by pausing then stopping, and read back through a fresh MineData.
        controller.pause().stop();

        // Zeroing the wallet before the load proves the 100000 comes back from the save.
        Wallet.getInstance().setAmount(new Income(0));
        MineData restored = new MineData(RuntimeEnvironment.getApplication());
        restored.load();
        assertEquals(2, restored.getMines().get(0).getGrade());
        assertEquals(0, restored.getLiftModel().getStock().compareTo(new Income(8)));
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(new Income(100000)));
        // the relaunched screen shows the lift's stock on its badge
        MiningActivity relaunch = Robolectric.buildActivity(MiningActivity.class).setup().get();
        // A relaunch without AppStart.show still puts the lift's stock of 8 on its badge.
        assertEquals("8", ((android.widget.TextView) relaunch.findViewById(R.id.elevator_sum)).getText().toString());
    }

    @Test
    public void aRelaunchAfterTimeAwayOffersTheOfflineRevenueAndClosingPaysItOnce() {
        ActivityController<MiningActivity> controller = Robolectric.buildActivity(MiningActivity.class).setup();
        run(500);
        controller.pause().stop();
        // the mine was left an hour ago earning 2 coins a second
        InstanceStateStore.save(RuntimeEnvironment.getApplication(), new InstanceState(new Income(2), System.currentTimeMillis() - 3600_000L));
        // The state is stored between stop and destroy, so it is what the relaunch reads.
        controller.destroy();
        Wallet.getInstance().setAmount(new Income(0));

        MiningActivity relaunch = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
        OfflineRevenueDialog offline = (OfflineRevenueDialog) relaunch.getSupportFragmentManager()
                .findFragmentByTag(OfflineRevenueDialog.class.getSimpleName());
        offline.getDialog().findViewById(R.id.close).performClick();
        run(500);
        Income paid = Wallet.getInstance().getAmount();
        // 2 coins a second for 3600 s is 7200. The bound of 7210 allows five more seconds at that
        // rate between save and payment; a second payment would exceed it.
        assertTrue(paid.compareTo(new Income(7200)) >= 0 && paid.compareTo(new Income(7210)) < 0);
        assertEquals("Coins: " + IncomeFormatter.format(paid), ((android.widget.TextView) relaunch.findViewById(R.id.sum_coins)).getText().toString());
    }
}
