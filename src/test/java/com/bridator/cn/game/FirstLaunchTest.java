package com.bridator.cn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.bridator.cn.AppStart;
import com.bridator.cn.R;
import com.bridator.cn.dialog.PrivacyProtocolDialog;
import com.bridator.guidelib.MaskView;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.MiningAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LottieTask.EXECUTOR = Runnable::run;
        InterProcessPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("background_sound", false);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MaskView mask(MiningActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof MaskView ? (MaskView) last : null;
    }

    private static void tapHighlight(MiningActivity activity) {
        android.graphics.RectF hole = mask(activity).aux();
        View decor = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, hole.centerX(), hole.centerY(), 0));
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, hole.centerX(), hole.centerY(), 0));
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
        run(8000);
        assertTrue(activity.gameModel.getStock().signum() > 0);

        // Hiring the mine, lift and car managers (what the managers dialog reports) ends the guide.
        activity.floorAdapter.onMineManagerChanged(0, -1);
        activity.floorAdapter.onLiftManagerChanged(-1);
        activity.floorAdapter.onCarManagerChanged(-1);
        run(500);
        assertTrue(InterProcessPreferences.create(activity, "com.miningactivity.prefs").getBoolean("beginner_guide", false));
        assertTrue(activity.beginnerGuide);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unused_coin_layout).getVisibility());
    }

    @Test
    public void aRelaunchAfterTheGuideShowsNoGuideAndNoPrivacyDialog() {
        InterProcessPreferences.create(RuntimeEnvironment.getApplication(), "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        InterProcessPreferences.getInstance().putBoolean("firstEnter", false);
        MiningActivity activity = AppStart.show(Robolectric.buildActivity(MiningActivity.class).setup().get());
        run(1000);
        assertNull(mask(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrivacyProtocolDialog.class.getSimpleName()));
    }
}
