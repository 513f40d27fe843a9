/*
 * Drives the mining screen through a first launch and a relaunch under Robolectric. It moves the
 * main looper by hand and taps the guide's highlighted holes through a window's decor view. The
 * first test covers privacy consent, one full mine, lift and car cycle, and the three manager
 * hires, in that order; each step can only be reached after the previous step's highlight is
 * tapped. The second test seeds the preferences the first one ends with, then checks that neither
 * the guide mask nor the privacy dialog appears. Preferences and the car model are shared across
 * the process, so the setup resets them before every test.
 */
package com.bridator.cn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.bridator.cn.AppStart;
import com.bridator.cn.R;
import com.bridator.cn.dialog.ManagersDialog;
import com.bridator.cn.dialog.PrivacyProtocolDialog;
import com.bridator.guidelib.MaskView;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.MiningAdapter;
import com.lannotix.ads.SpinModel;
import com.lannotix.ads.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void host() {
        // Gives every media source a 1000 ms duration and no preparation delay, so sound players
        // can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs Lottie's loading tasks inline on the calling thread, so animations are ready
        // without a background pool.
        LottieTask.EXECUTOR = Runnable::run;
        // The car is a process-wide model: each test starts with a new process's car.
        SpinModel.InstanceHolder.instance = new SpinModel();
        // Turns the background_sound preference off before any activity is built.
        InterProcessPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("background_sound", false);
    }

    /**
     * Runs the main looper task by task up to the given time. idleFor would not return once a lift
     * manager works: every animation frame moves the clock on, and the lift never stops.
     */
    private static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is an absolute uptime. For example, uptime 1000 and run(500) give end 1500: a task
        // due at 1200 runs, and one due at 1600 stays queued.
        long end = SystemClock.uptimeMillis() + millis;
        // getNextScheduledTaskTime is zero when nothing is queued, which ends the loop just as a
        // task due after end does.
        Duration next;
        while (!(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end) looper.runOneTask();
        // Moves the clock to end even when the queue ran dry early, so every call advances exactly
        // millis. In the example the clock stops at 1500 with the 1600 task still pending.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    private static MaskView mask(ViewGroup decor) {
        // The guide's mask is expected to be the decor's last child, drawn over everything. Any
        // other last child means no guide step is showing, and null is returned.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof MaskView ? (MaskView) last : null;
    }

    private static MaskView mask(MiningActivity activity) {
        return mask((ViewGroup) activity.getWindow().getDecorView());
    }

    private static void tapHighlight(ViewGroup decor) {
        // Precondition: a guide step must be showing. With no mask, mask(decor) is null and this
        // call fails.
        android.graphics.RectF hole = mask(decor).getHighlight();
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the hole's centre, both stamped now, make one tap on whatever the
        // highlight covers.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, hole.centerX(), hole.centerY(), 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, hole.centerX(), hole.centerY(), 0));
    }

    private static void tapHighlight(MiningActivity activity) {
        tapHighlight((ViewGroup) activity.getWindow().getDecorView());
    }

    /** Taps the highlighted manager, then the hire button that the managers dialog highlights. */
    private static void hireThroughTheGuide(MiningActivity activity) {
        tapHighlight(activity);
        run(500);
        // The dialog is found by type among the fragments rather than by tag; get() fails if the
        // tap did not open it.
        ManagersDialog dialog = (ManagersDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManagersDialog).findFirst().get();
        // The dialog has its own window, so its hire button's highlight is tapped through that
        // window's decor, not the activity's.
        tapHighlight((ViewGroup) dialog.getDialog().getWindow().getDecorView());
        run(500);
    }

    @Test
    public void aFirstLaunchAsksForPrivacyConsentThenGuidesThePlayer() {
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(500);
        PrivacyProtocolDialog privacy = (PrivacyProtocolDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PrivacyProtocolDialog.class.getSimpleName());
        assertNotNull(privacy);
        privacy.getDialog().findViewById(R.id.agree_privacy).performClick();
        run(500);
        // firstEnter is read with a default of true, so false here proves that agreeing wrote it.
        assertFalse(InterProcessPreferences.getInstance().getBoolean("firstEnter", true));

        // The first step highlights the first mine.
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        MiningAdapter.MineViewHolder mine = (MiningAdapter.MineViewHolder) list.findViewHolderForAdapterPosition(2);
        assertNotNull(mask(activity));
        assertEquals(View.INVISIBLE, mine.mineManager.getVisibility());

        // The new-mine step is shown over it (too few coins: nothing is bought); then tapping the
        // mine's highlight mines once, and the lift step follows; tapping it sends the lift.
        tapHighlight(activity);
        run(500);
        assertEquals(1, activity.elevatorModel.getMines().size());
        tapHighlight(activity);
        run(3000);
        assertTrue(activity.elevatorModel.getMines().get(0).getIncome().signum() > 0);
        run(500);
        tapHighlight(activity);
        // The long runs give the lift and car animations time to finish on the hand-driven clock.
        run(8000);
        assertTrue(activity.liftModel.getStock().signum() > 0);

        // The car arrives and its step is highlighted; tapping it loads the car, which pays the
        // wallet when it leaves.
        run(8000);
        tapHighlight(activity);
        run(10000);
        assertTrue(Wallet.getInstance().getAmount().signum() > 0);

        // Then the mine, lift and car managers are highlighted in turn, each hired in its dialog.
        hireThroughTheGuide(activity);
        assertTrue(activity.elevatorModel.hasMineManager(0));
        hireThroughTheGuide(activity);
        assertTrue(activity.elevatorModel.hasLiftManager());
        // The guide is not yet finished after the second hire; the flag turns true only after the
        // third.
        assertFalse(activity.beginnerGuide);
        hireThroughTheGuide(activity);
        assertTrue(activity.elevatorModel.hasCarManager());
        // The finished guide is stored in the same prefs file that the relaunch test seeds.
        assertTrue(InterProcessPreferences.create(activity, "com.miningactivity.prefs").getBoolean("beginner_guide", false));
        assertTrue(activity.beginnerGuide);
        assertNull(mask(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unused_coin_layout).getVisibility());
    }

    @Test
    public void aRelaunchAfterTheGuideShowsNoGuideAndNoPrivacyDialog() {
        // Seeds exactly what the first test leaves behind, so this test stands for a relaunch
        // after it.
        InterProcessPreferences.create(RuntimeEnvironment.getApplication(), "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        InterProcessPreferences.getInstance().putBoolean("firstEnter", false);
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(1000);
        assertNull(mask(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrivacyProtocolDialog.class.getSimpleName()));
    }
}
