/*
 * Exercises the lottery wheel screen. A spin pays the slot under the pointer and spends one spin;
 * the reward can be doubled with an ad, or a retry spin is offered without one; and spins refill
 * only after a played round. The wheel's data arrives from a background worker, so the tests poll
 * with waitFor, which alternately idles the main looper and sleeps briefly until a condition
 * holds. Each test seeds the wallet's spin count and the wheel_spins_played preference, opens the
 * activity through an intent, and finds dialogs in the fragment manager by their simple class
 * name.
 */
package com.bridator.cn.lotterywheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ad.adcaffe.Model.Ad;
import com.bridator.cn.AppStart;
import com.bridator.cn.R;
import com.bridator.cn.view.dialog.GetRewardDialog;
import com.bridator.cn.view.dialog.GetRewardNewDialog;
import com.bridator.cn.view.dialog.NoAdDialog;
import com.lannotix.ads.AdLoader;
import com.lannotix.ads.Income;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.RewardProvider;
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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LotteryWheelTest {
    private ActivityController<LotteryWheelActivity> controller;
    private LotteryWheelActivity activity;

    @Before
    public void setUp() {
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        InterProcessPreferences.getInstance().putBoolean("background_sound", false);
        Wallet.getInstance().setAmount(new Income(0));
        // No ad is loaded unless a test sets one, so the double button takes the no-ad path by
        // default.
        AdLoader.loadedAd = null;
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryWheelActivity.class);
        controller = Robolectric.buildActivity(LotteryWheelActivity.class, intent).setup();
        activity = AppStart.show(controller.get());
        // The wheel's data is read through the background worker and back on the main thread.
        waitFor(() -> remainingText().length() > 0);
    }

    private String remainingText() {
        return ((TextView) activity.findViewById(R.id.remaining_times)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Each round moves the looper 100 ms and sleeps 5 ms of real time so worker threads
            // can post results. The 200 rounds cap the wait at 20 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A condition still false after the last round fails the test here rather than letting it
        // continue.
        assertTrue(done.getAsBoolean());
    }

    private Fragment dialog(Class<?> type) {
        // Dialogs are looked up by the tag of their simple class name; the result is null when the
        // dialog is not shown.
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Spins and waits for the reward dialog; returns the reward of the slot the wheel stopped at. */
    private long spinToDialog() {
        activity.wheelLayout.triggerSpin();
        // The spin must start at once when triggered.
        assertTrue(activity.wheelLayout.getLotterySpinView().isSpinning());
        waitFor(() -> dialog(GetRewardNewDialog.class) != null && dialog(GetRewardNewDialog.class).isResumed());
        // The slot under the pointer: each of the 8 slots is 45 degrees, turned against the rotation.
        float rotation = activity.findViewById(R.id.spin_wheel_container).getRotation();
        // For example, rotation 90 gives round(2) % 8 = 2 and slot (8 - 2) % 8 = 6, while rotation
        // 0 and 360 both give slot 0. A rotation of -90 gives -2, and (8 + 2) % 8 = 2.
        int slot = (int) ((8 - Math.round(rotation / 45f) % 8) % 8);
        return RewardProvider.SLOT_REWARDS[slot];
    }

    @Test
    public void spinPaysTheSlotAndKeepsTheCountDown() {
        Wallet.getInstance().setCount(2);
        open();
        assertEquals("剩余2 spins", remainingText());

        long reward = spinToDialog();
        // The slot's reward is paid straight into the empty wallet.
        assertEquals(reward, Wallet.getInstance().getAmount().longValue());
        GetRewardNewDialog rewardDialog = (GetRewardNewDialog) dialog(GetRewardNewDialog.class);
        assertEquals(reward, rewardDialog.amount.longValue());
        assertEquals(com.lannotix.ads.IncomeFormatter.format(new com.lannotix.ads.Income(reward)), rewardDialog.coinView.getText().toString());
        // One spin of the two has been spent.
        assertEquals(1, Wallet.getInstance().getCount());

        // Opened again, the wheel shows the spin that is left.
        controller.pause().stop().destroy();
        // After a full destroy, the new activity reads the count again and shows one spin left.
        open();
        assertEquals("剩余1 spin", remainingText());
    }

    @Test
    public void doubleWithAdPaysTwice() {
        Wallet.getInstance().setCount(1);
        open();
        long reward = spinToDialog();
        // The ad is set only after the spin, so only the double tap finds it.
        AdLoader.loadedAd = new Ad();
        ((GetRewardNewDialog) dialog(GetRewardNewDialog.class)).doubleButton.performClick();
        waitFor(() -> dialog(GetRewardDialog.class) != null);
        // Doubling pays the reward a second time, so the wallet holds 2 × reward.
        assertEquals(2 * reward, Wallet.getInstance().getAmount().longValue());
        assertEquals(2 * reward, ((GetRewardDialog) dialog(GetRewardDialog.class)).amount.longValue());
        // the label follows the level passed as currentRate (0 here), not the 1 passed after it
        assertEquals(activity.getString(R.string.got_it), ((GetRewardDialog) dialog(GetRewardDialog.class)).gotItButton.getText().toString());
    }

    @Test
    public void doubleWithoutAdOffersARetrySpin() {
        Wallet.getInstance().setCount(2);
        open();
        long reward = spinToDialog();
        ((GetRewardNewDialog) dialog(GetRewardNewDialog.class)).doubleButton.performClick();
        waitFor(() -> dialog(NoAdDialog.class) != null && dialog(NoAdDialog.class).getView() != null);
        // With no ad played, the wallet keeps the single reward.
        assertEquals(reward, Wallet.getInstance().getAmount().longValue());

        dialog(NoAdDialog.class).getView().findViewById(R.id.btn_try_again).performClick();
        assertTrue(activity.wheelLayout.getLotterySpinView().isSpinning());
        // The retry spins again and spends the second spin, leaving 0.
        assertEquals(0, Wallet.getInstance().getCount());
    }

    @Test
    public void outOfSpinsRefillsOnlyAfterARound() {
        Wallet.getInstance().setCount(0);
        InterProcessPreferences.getInstance().putLong("wheel_spins_played", 0);
        open();
        activity.wheelLayout.triggerSpin();
        // With no spins and no round played, the trigger must be ignored.
        assertFalse(activity.wheelLayout.getLotterySpinView().isSpinning());
        controller.pause().stop().destroy();

        // A played round (level 1): an empty wallet gets one spin, which is played at once.
        InterProcessPreferences.getInstance().putLong("wheel_spins_played", RewardProvider.SPAN);
        // With SPAN spins played, the reopened wheel refills an empty wallet to one spin, which
        // the test spends at once.
        open();
        long reward = spinToDialog();
        assertEquals(reward, Wallet.getInstance().getAmount().longValue());
        assertEquals(0, Wallet.getInstance().getCount());
        assertNotNull(dialog(GetRewardNewDialog.class));
    }

    @Test
    public void aSixthSpinRefillsOnceTheFiveAreUsedUp() {
        // Copies in the count a new Wallet starts with; the loop below spends five spins.
        Wallet.getInstance().setCount(new Wallet().getCount());
        InterProcessPreferences.getInstance().putLong("wheel_spins_played", 0);
        open();
        for (int i = 0; i < 5; i++) {
            spinToDialog();
            ((GetRewardNewDialog) dialog(GetRewardNewDialog.class)).dismiss();
            waitFor(() -> dialog(GetRewardNewDialog.class) == null);
            // Each round waits until the dialog is gone and the wheel has stopped, so the next
            // trigger starts from a resting wheel.
            waitFor(() -> !activity.wheelLayout.getLotterySpinView().isSpinning());
        }
        assertEquals(0, Wallet.getInstance().getCount());
        activity.wheelLayout.triggerSpin();
        // With the count at 0 after five spins, a sixth trigger still spins.
        assertTrue(activity.wheelLayout.getLotterySpinView().isSpinning());
    }

    @Test
    public void anAutoSpinDueAfterReleaseDoesNotSpin() {
        Wallet.getInstance().setCount(1);
        open();
        activity.wheelLayout.setAutoSpin(true);
        activity.wheelLayout.startSpinAnimation();
        // the progress animation is running; its end would start the auto spin
        activity.wheelLayout.release();
        // Two seconds let the progress animation's end pass; the count staying at 1 shows that
        // release stopped the auto spin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, Wallet.getInstance().getCount());
    }
}
