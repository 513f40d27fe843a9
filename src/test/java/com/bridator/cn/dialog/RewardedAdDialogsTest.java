/*
 * Robolectric tests for OfflineRevenueDialog and PromoteDialog, both hosted by MiningActivity,
 * which pay out only after a placeholder RewardVideoAd shown as a dialog. The ad grants its reward
 * only if it stays open for REWARD_DELAY_MS of looper time, which watchAndClose controls. The
 * offline dialog pays the saved rate times the seconds away, once, or twice after a rewarded ad.
 * The promote dialog adds four hours to "progressMax" per ad, up to three, and keeps its countdown
 * in "mineIncomeTimer" and "timer". setUp zeroes the wallet and these preferences so that every
 * test starts with no boost.
 */
package com.bridator.cn.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;


import com.bridator.cn.R;
import com.bridator.cn.game.MiningActivity;
import com.example.adnetwork.RewardVideoAd;
import com.lannotix.ads.Income;
import com.lannotix.ads.InstanceState;
import com.lannotix.ads.InstanceStateStore;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdDialogsTest {
    /**
     * Four hours in milliseconds: 4 × 3600 × 1000 = 14400000.
     */
    private static final long FOUR_HOURS = 14400000L;

    private ActivityController<MiningActivity> controller;
    private MiningActivity activity;

    @Before
    public void setUp() {
        // The offline dialog pays into the mine screen's coin bar, so the mine screen hosts them.
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
        // Music is turned off before the mine screen is built.
        InterProcessPreferences.getInstance().putBoolean("background_sound", false);
        controller = Robolectric.buildActivity(MiningActivity.class).setup();
        activity = controller.get();
        Wallet.getInstance().setAmount(new Income(0));
        InterProcessPreferences.getInstance().putLong("progressMax", 0L);
        InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 0L);
        InterProcessPreferences.getInstance().putLong("timer", 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the placeholder ad run (long enough for the reward, or not) and closes it. */
    private static void watchAndClose(boolean untilRewarded) {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        if (untilRewarded) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAd.REWARD_DELAY_MS));
        }
        ad.dismiss();
        idle();
    }

    /** The activity the latest placeholder ad was shown in. */
    private static Object adHost() {
        // The ad dialog's context wraps its host activity, and getBaseContext unwraps it.
        return ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }

    private OfflineRevenueDialog openOfflineDialog(long secondsAway) {
        // Saves a rate of 3 and a last time secondsAway seconds ago, so 100 seconds away is worth
        // about 300 coins.
        InstanceStateStore.save(activity, new InstanceState(new BigDecimal(3), System.currentTimeMillis() - secondsAway * 1000L));
        OfflineRevenueDialog dialog = OfflineRevenueDialog.newInstance(activity);
        dialog.show(activity.getSupportFragmentManager(), "offline");
        idle();
        return dialog;
    }

    private long walletCoins() {
        return Wallet.getInstance().getAmount().longValue();
    }

    @Test
    public void offlineRevenueCloseButtonPaysOnce() {
        OfflineRevenueDialog dialog = openOfflineDialog(100);
        // Rate 3 for about 100 s away (the clock runs on while the dialog opens).
        long coins = dialog.coins.longValue();
        // 3 × 100 gives 300; the upper bound of 360 allows up to 20 more seconds to pass before
        // the dialog reads the clock.
        assertTrue(coins >= 300 && coins < 360);
        dialog.getView().findViewById(R.id.close).performClick();
        idle();
        assertEquals(coins, walletCoins());
    }

    @Test
    public void offlineRevenueRewardedAdPaysDouble() {
        OfflineRevenueDialog dialog = openOfflineDialog(100);
        View adButton = dialog.getView().findViewById(R.id.ad_Coins);
        assertTrue(adButton.isClickable());
        adButton.performClick();
        idle();
        // Tapping the ad button removes the dialog before the ad shows; a full watch then pays
        // double and updates the mine screen's coin bar.
        assertFalse(dialog.isAdded());
        watchAndClose(true);
        assertEquals(2 * dialog.coins.longValue(), walletCoins());
        assertTrue(walletCoins() >= 600);
        assertEquals("Coins: " + walletCoins(), ((android.widget.TextView) activity.findViewById(R.id.sum_coins)).getText().toString());
    }

    @Test
    public void offlineRevenueAdClosedBeforeRewardPaysNothing() {
        OfflineRevenueDialog dialog = openOfflineDialog(100);
        dialog.getView().findViewById(R.id.ad_Coins).performClick();
        idle();
        // Closing the ad before the reward delay pays nothing, not even the single amount.
        watchAndClose(false);
        assertEquals(0, walletCoins());
    }

    private View openPromoteDialog() {
        PromoteDialog dialog = PromoteDialog.newInstance(activity);
        dialog.show(activity.getSupportFragmentManager(), "promote");
        idle();
        return dialog.getView().findViewById(R.id.show_video);
    }

    @Test
    public void eachBoostAdAddsFourHoursUpToTwelve() {
        View button = openPromoteDialog();
        // Each full watch adds FOUR_HOURS: 14400000, then 28800000, then 43200000, after which the
        // button is no longer clickable.
        for (int ads = 1; ads <= 3; ads++) {
            assertTrue(button.isClickable());
            button.performClick();
            watchAndClose(true);
            assertEquals(ads * FOUR_HOURS, InterProcessPreferences.getInstance().getLong("progressMax", 0L));
        }
        assertFalse(button.isClickable());
        long timer = InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L);
        // The countdown starts at the 12-hour cap, and the bound allows up to one minute already
        // run off it.
        assertTrue(timer > 3 * FOUR_HOURS - 60000L && timer <= 3 * FOUR_HOURS);
    }

    @Test
    public void boostAdClosedWithoutRewardOrFailingToShowAddsNothing() {
        View button = openPromoteDialog();
        button.performClick();
        // The first ad is kept so that the second tap can be shown to display nothing new.
        Dialog firstAd = ShadowDialog.getLatestDialog();
        watchAndClose(false);
        // The same ad again: the network refuses a second show, so nothing is displayed.
        button.performClick();
        idle();
        assertSame(firstAd, ShadowDialog.getLatestDialog());
        assertFalse(firstAd.isShowing());
        assertEquals(0L, InterProcessPreferences.getInstance().getLong("progressMax", 0L));
        assertEquals(0L, InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L));
    }

    @Test
    public void boostDialogRestoredWithANewScreenShowsItsAdThere() {
        openPromoteDialog();
        // After recreate, the restored promote dialog has to show its ad in the new activity
        // rather than the destroyed one.
        controller.recreate();
        activity = controller.get();
        idle();
        ((PromoteDialog) activity.getSupportFragmentManager().findFragmentByTag("promote")).getView().findViewById(R.id.show_video).performClick();
        assertSame(activity, adHost());
    }

    @Test
    public void boostButtonStaysUnusablePastTheCapOnceTheAdLoads() {
        // Cap already reached, with the countdown stamped now, so the button is unusable as soon
        // as the dialog opens.
        InterProcessPreferences.getInstance().putLong("progressMax", 3 * FOUR_HOURS);
        InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 3 * FOUR_HOURS);
        InterProcessPreferences.getInstance().putLong("timer", System.currentTimeMillis());
        assertFalse(openPromoteDialog().isClickable());
    }

    @Test
    public void aClosedBoostDialogsCountdownLeavesALaterBoostAlone() {
        // One boost with 20 seconds left; the dialog opened on it is dismissed before a second
        // dialog adds a boost.
        InterProcessPreferences.getInstance().putLong("progressMax", FOUR_HOURS);
        InterProcessPreferences.getInstance().putLong("mineIncomeTimer", 20000L);
        InterProcessPreferences.getInstance().putLong("timer", System.currentTimeMillis());
        openPromoteDialog();
        ((PromoteDialog) activity.getSupportFragmentManager().findFragmentByTag("promote")).dismiss();
        idle();

        View button = openPromoteDialog();
        button.performClick();
        watchAndClose(true);
        // the first dialog's 20 s would have run out by now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Two boosts are recorded, and the timer stays above four hours, so the dismissed dialog's
        // countdown has not reset the later boost.
        assertEquals(2 * FOUR_HOURS, InterProcessPreferences.getInstance().getLong("progressMax", 0L));
        assertTrue(InterProcessPreferences.getInstance().getLong("mineIncomeTimer", 0L) > FOUR_HOURS);
    }
}
