/*
 * Robolectric tests for ManagersDialog, which hires and assigns lift (type 1), mine (type 2, with
 * a mine index) and car (type 3) managers, and for MineOverviewDialog. Each test hosts the dialogs
 * in a FragmentActivity over a fresh MineData with two mines. The dialog reports changes through
 * ManagerCallback; the test records each call as a string and applies it to the models. Coins come
 * from the Wallet singleton, and managers are looked up in UpgradeItemGenerator for mines,
 * LottieStyleFactory for the lift and SpeedUpPromo for the car.
 */
package com.bridator.cn.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridator.cn.R;
import com.bridator.guidelib.MaskView;
import com.lannotix.ads.DialogHelper;
import com.lannotix.ads.Income;
import com.lannotix.ads.IncomeCalculator;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.LottieStyleFactory;
import com.lannotix.ads.ManagerCallback;
import com.lannotix.ads.MineData;
import com.lannotix.ads.SpeedUpPromo;
import com.lannotix.ads.UpgradeItemGenerator;
import com.lannotix.ads.Wallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagersDialogTest {
    /**
     * Kept so that a test can recreate the activity and find a restored dialog.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private MineData data;
    /** What the dialog told its host, applied to the models as MiningAdapter does. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Entries read like "mine 1 5" for manager 5 hired at mine 1, or "lift -1" when the lift's
     * manager is unassigned.
     */
    private final ManagerCallback callback = new ManagerCallback() {
        @Override
        public void onLiftManagerChanged(int managerType) {
            calls.add("lift " + managerType);
            data.setLiftManager(managerType);
        }

        @Override
        public void onMineManagerChanged(int index, int managerType) {
            calls.add("mine " + index + " " + managerType);
            data.setMineManager(index, managerType);
        }

        @Override
        public void onCarManagerChanged(int managerType) {
            calls.add("car " + managerType);
            data.setCarManager(managerType);
        }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // True here means the guide has already been seen, so dialogs open without the guide mask.
        InterProcessPreferences.create(activity, "com.miningactivity.prefs").putBoolean("beginner_guide", true);
        data = new MineData(activity);
        data.load(); // a new game: one mine, empty manager pools
        // A second mine makes index 1 valid for the tests that hire at it.
        data.addMine();
    }

    /**
     * managerId is the manager currently working at that spot; the tests pass -1 when none is.
     */
    private ManagersDialog open(int type, int index, int managerId) {
        ManagersDialog dialog = ManagersDialog.newInstance(type, index, managerId);
        dialog.setCallback(callback);
        DialogHelper.show(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Idles after the click so that the dialog's posted work has run before the asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hiresForMineLiftAndCarAndTheCostRises() {
        Wallet.getInstance().setAmount(new Income(100000));
        ManagersDialog mine = open(2, 1, data.getMines().get(1).getManagerType());
        // The cost is read before hiring: afterwards the wallet holds 100000 minus that cost, and
        // the next hire costs more.
        Income first = mine.employCost;
        click(mine.employButton);
        int id = data.getMines().get(1).getManagerType();
        assertEquals("mine 1 " + id, calls.get(0));
        assertEquals(new Income(100000).subtract(first).compareTo(Wallet.getInstance().getAmount()), 0);
        assertTrue(mine.employCost.compareTo(first) > 0);
        // After a hire the dialog shows the new manager's name and makes the working layout
        // visible.
        assertEquals(UpgradeItemGenerator.getInstance().findById(id).getName(), mine.nameText.getText().toString());
        assertEquals(View.VISIBLE, mine.workingLayout.getVisibility());

        // The lift and the car are each hired from a new dialog opened on their current manager.
        click(open(1, 0, data.getLiftModel().getManagerType()).employButton);
        click(open(3, 0, data.getCarModel().getManagerType()).employButton);
        assertTrue(data.hasLiftManager() && data.hasCarManager());
        assertTrue(LottieStyleFactory.getInstance().findById(data.getLiftModel().getManagerType()).getAnimation() != null);
        assertTrue(SpeedUpPromo.getInstance().findById(data.getCarModel().getManagerType()).getName() != null);
    }

    @Test
    public void theFirstTimeAGuideOnTheHireButtonHiresAndCloses() {
        // False makes the dialog add a MaskView as the decor's last child, highlighting the hire
        // button.
        InterProcessPreferences.create(activity, "com.miningactivity.prefs").putBoolean("beginner_guide", false);
        Wallet.getInstance().setAmount(new Income(100000));
        ManagersDialog dialog = open(2, 0, -1);
        ViewGroup decor = (ViewGroup) dialog.getDialog().getWindow().getDecorView();
        MaskView mask = (MaskView) decor.getChildAt(decor.getChildCount() - 1);
        RectF hole = mask.getHighlight();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre of the highlighted rect pass the tap through to the hire
        // button, which hires and closes the dialog.
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, hole.centerX(), hole.centerY(), 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, hole.centerX(), hole.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mine 0 " + data.getMines().get(0).getManagerType(), calls.get(0));
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void withTooFewCoinsNothingIsHired() {
        Wallet.getInstance().setAmount(new Income(10));
        ManagersDialog dialog = open(2, 0, -1);
        // The first hire leaves the wallet at 10, so it costs nothing here; the second is refused,
        // records no call, adds no manager and shows the toast checked below.
        click(dialog.employButton);
        assertEquals(1, calls.size());
        click(dialog.employButton);
        assertEquals(1, calls.size());
        assertEquals(1, UpgradeItemGenerator.getInstance().getItems().size());
        assertEquals(0, Wallet.getInstance().getAmount().compareTo(new Income(10)));
        assertEquals("\u91d1\u5e01\u4e0d\u591f", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpareIsSwappedInAndTheWorkerUnassigned() {
        Wallet.getInstance().setAmount(new Income(100000));
        // The first lift hire, made while no manager works there.
        click(open(1, 0, -1).employButton);
        int first = data.getLiftModel().getManagerType();
        // Hiring while one works adds a spare to the list.
        ManagersDialog dialog = open(1, 0, first);
        click(dialog.employButton);
        // Hiring again reports the working manager unchanged and lists the new one as the single
        // spare row.
        assertEquals("lift " + first, calls.get(1));
        assertEquals(1, dialog.adapter.getItemCount());
        int spare = LottieStyleFactory.getInstance().getAvailable().get(0).getId();

        RecyclerView.ViewHolder row = dialog.managerList.findViewHolderForAdapterPosition(0);
        // Assigning the spare swaps it in: it is reported and takes position 0, while the former
        // worker becomes the only available entry, so there is still one row.
        click(row.itemView.findViewById(R.id.assign_btn));
        assertEquals("lift " + spare, calls.get(2));
        assertEquals(0, LottieStyleFactory.getInstance().findById(spare).getPosition());
        assertEquals(first, LottieStyleFactory.getInstance().getAvailable().get(0).getId());
        assertEquals(1, dialog.adapter.getItemCount());

        // Unassigning reports -1, hides the working layout and lists both managers as available.
        click(dialog.chooseButton);
        assertEquals("lift -1", calls.get(3));
        assertEquals(View.INVISIBLE, dialog.workingLayout.getVisibility());
        assertEquals(2, dialog.adapter.getItemCount());
    }

    @Test
    public void hiredManagersAreSavedWithTheMines() {
        Wallet.getInstance().setAmount(new Income(100000));
        click(open(2, 0, -1).employButton);
        int id = data.getMines().get(0).getManagerType();
        String name = UpgradeItemGenerator.getInstance().findById(id).getName();
        data.save();

        // Emptying the generator before loading shows that load rebuilds the hired manager and its
        // name from the saved mines.
        UpgradeItemGenerator.getInstance().setItems(new ArrayList<>());
        MineData loaded = new MineData(activity);
        loaded.load();
        assertEquals(id, loaded.getMines().get(0).getManagerType());
        assertEquals(name, UpgradeItemGenerator.getInstance().findById(id).getName());
        assertEquals(0, UpgradeItemGenerator.getInstance().getAvailable().size());
        assertEquals(id, UpgradeItemGenerator.getInstance().getCost());
    }

    @Test
    public void overviewListsEveryMineWithItsRateManagerAndTotal() {
        Wallet.getInstance().setAmount(new Income(100000));
        click(open(2, 1, -1).employButton);
        String name = UpgradeItemGenerator.getInstance().findById(data.getMines().get(1).getManagerType()).getName();

        // Ten more mines make twelve, more than the list can show at once.
        for (int i = 2; i < 12; i++) {
            data.addMine();
        }
        MineOverviewDialog overview = MineOverviewDialog.newInstance(data, activity);
        DialogHelper.show(activity, overview);
        shadowOf(Looper.getMainLooper()).idle();

        // more mines than fit: the total is still the sum of all twelve
        assertTrue(overview.recyclerView.getChildCount() < 12);
        // The expected total adds getMineRate(i, 1) for every mine i from 0 to 11, including the
        // rows not on screen.
        Income total = new Income(0);
        for (int i = 0; i < 12; i++) {
            total = total.add(IncomeCalculator.getMineRate(i, 1));
        }
        assertEquals(activity.getString(R.string.rate, IncomeFormatter.format(total)), overview.sumSpeedText.getText().toString());
        View first = overview.recyclerView.getChildAt(0);
        View second = overview.recyclerView.getChildAt(1);
        // Row 0 has no manager, so it shows mine_manager_null; row 1 shows the hired name,
        // mine_position formatted with 2 and 1, and mine 1's own rate.
        assertEquals(activity.getString(R.string.mine_manager_null), text(first, R.id.name));
        assertEquals(name, text(second, R.id.name));
        assertEquals(activity.getString(R.string.mine_position, 2, 1), text(second, R.id.position));
        Income rate1 = IncomeCalculator.getMineRate(1, 1);
        assertEquals(activity.getString(R.string.rate, IncomeFormatter.format(rate1)), text(second, R.id.mine_speed));
    }

    @Test
    public void overviewRestoredInANewProcessShowsTheSavedMines() {
        // Saved first so that the restored dialog can still show both mines once its static fields
        // are gone.
        data.save();
        DialogHelper.show(activity, MineOverviewDialog.newInstance(data, activity));
        shadowOf(Looper.getMainLooper()).idle();
        // a new process has none of newInstance's static fields
        MineOverviewDialog.mineData = null;
        MineOverviewDialog.context = null;
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The restored dialog is found under its class's simple name, and its total is the sum of
        // the two saved mines' rates.
        MineOverviewDialog restored = (MineOverviewDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MineOverviewDialog.class.getSimpleName());
        Income total = IncomeCalculator.getMineRate(0, 1).add(IncomeCalculator.getMineRate(1, 1));
        assertEquals(activity.getString(R.string.rate, IncomeFormatter.format(total)), restored.sumSpeedText.getText().toString());
    }

    /**
     * Reads the text of the TextView with the given id in one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
