/*
 * Lets the player view, hire, choose and release the manager of one slot. managerType picks the
 * slot kind: 1 lift, 2 mine shaft at minePosition, 3 warehouse, each backed by its own singleton
 * source. newInstance stores the arguments, onCreate reads them and the beginner-guide flag, and
 * onCreateView builds the views, fills the list and price, and wires the buttons. Hiring pays
 * employCost from the Wallet, a list choice arrives through onResult, and releasing recycles the
 * current manager. Each change is reported to the ManagerCallback and redrawn by refreshManager.
 */
package com.bridator.cn.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotix.ads.Manager;
import com.lannotix.ads.Income;
import com.lannotix.ads.AdResultListener;
import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.ScreenUtils;
import com.lannotix.ads.Analytics;
import com.lannotix.ads.EmployCostCalculator;
import com.lannotix.ads.GuideBuilder;
import com.lannotix.ads.GuideStyle;
import com.lannotix.ads.ImageViewUtil;
import com.lannotix.ads.LottieStyleFactory;
import com.lannotix.ads.ManagerAdapter;
import com.lannotix.ads.ManagerCallback;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.SpaceItemDecoration;
import com.lannotix.ads.SpeedUpPromo;
import com.lannotix.ads.ToastUtils;
import com.lannotix.ads.UpgradeItemGenerator;
import com.lannotix.ads.Wallet;
import com.bridator.cn.R;
import com.bridator.cn.base.BaseFullScreenDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class ManagersDialog extends BaseFullScreenDialogFragment implements AdResultListener {
    public ImageView photoView;
    public TextView nameText;
    public TextView skillText;
    public TextView chooseButton;
    public TextView employButton;
    public TextView employCostText;
    public ImageView closeButton;
    public ManagerAdapter adapter;
    public RecyclerView managerList;
    /**
     * Price of the next hire. It is recomputed from the source's cost after each successful hire.
     */
    public Income employCost;
    /**
     * Manager in this slot. refreshManager treats an id of -1 as an empty slot.
     */
    public Manager manager;
    public RelativeLayout workingLayout;
    public FrameLayout dialogLayout;
    /**
     * Must be set through setCallback before the dialog is used: hire, release and list choices
     * all call it without a null check.
     */
    public ManagerCallback callback;
    /**
     * Nine photos. A manager's photo index from 1 to 9 maps to entries 0 to 8.
     */
    public Drawable[] photos;
    public int minePosition;
    /**
     * While false, tapping the outer layout does not close the dialog, and the hire-button
     * tutorial is shown.
     */
    public boolean beginnerGuideSeen;
    public int managerId;
    public int managerType;

    /**
     * Values go into the arguments Bundle so the fragment framework keeps them when it recreates
     * the dialog. onCreate reads them back by the same keys.
     */
    public static ManagersDialog newInstance(int managerType, int minePosition, int managerId) {
        ManagersDialog dialog = new ManagersDialog();

        Bundle args = new Bundle();
        args.putInt("bundle_key_mine_position", minePosition);
        args.putInt("bundle_key_manager_id", managerId);
        args.putInt("bundle_key_mine_position", minePosition);
        args.putInt("bundle_key_manager_type", managerType);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults when there are no arguments: position 0, manager id -1, type 1 (lift).
        minePosition = getArguments() != null ? getArguments().getInt("bundle_key_mine_position") : 0;
        managerId = getArguments() != null ? getArguments().getInt("bundle_key_manager_id") : -1;
        managerType = getArguments() != null ? getArguments().getInt("bundle_key_manager_type") : 1;

        photos = new Drawable[]{
                getResources().getDrawable(R.drawable.manager_photo_1),
                getResources().getDrawable(R.drawable.manager_photo_2),
                getResources().getDrawable(R.drawable.manager_photo_3),
                getResources().getDrawable(R.drawable.manager_photo_4),
                getResources().getDrawable(R.drawable.manager_photo_5),
                getResources().getDrawable(R.drawable.manager_photo_6),
                getResources().getDrawable(R.drawable.manager_photo_7),
                getResources().getDrawable(R.drawable.manager_photo_8),
                getResources().getDrawable(R.drawable.manager_photo_9),

        };

        // The default is false, so a missing preference counts as the guide not yet seen.
        beginnerGuideSeen = InterProcessPreferences
                .create(getContext(), "com.miningactivity.prefs")
                .getBoolean("beginner_guide", false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {//获取一个window
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // Inflated against the window's content view without attaching, so the root gets layout
        // params from that parent. The fragment attaches the view itself.
        View view = inflater.inflate(R.layout.manager_list_layout, window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(view);
        setClickListeners();
        // Runs after setClickListeners on purpose: setOnClickListener makes a view clickable, so
        // doing this first would let the listener undo the false.
        if (!beginnerGuideSeen) {
            dialogLayout.setClickable(false);
        } else {
            dialogLayout.setClickable(true);
        }
        return view;
    }

    public void setCallback(ManagerCallback callback) {
        this.callback = callback;
    }

    public final void setClickListeners() {
        // isVisible guards against dismissing a dialog that is not currently shown.
        dialogLayout.setOnClickListener(v -> {
            if (isVisible()) {
                dismiss();
            }
        });
        adapter.setResultListener(this);
        closeButton.setOnClickListener(view -> {
            dismiss();
        });
        employButton.setOnClickListener(view -> {
            // The balance must be at least the cost. A cost equal to the balance is still accepted
            // and leaves zero.
            if (Wallet.getInstance().getAmount().compareTo(employCost) >= 0) {//可以雇佣
                Wallet.getInstance().subtractAmount(employCost); //扣费
                Map<String, String> params = new HashMap<>();
                // Each case takes a newly acquired manager from its source for this position,
                // tells the host its id, and prices the next hire from that source's updated cost.
                switch (managerType) {
                    case 1://升降机
                        Manager liftManager = LottieStyleFactory.getInstance().acquire(manager, minePosition);
                        manager = liftManager;
                        callback.onLiftManagerChanged(liftManager.getId());
                        employCost = EmployCostCalculator.calculate(LottieStyleFactory.getInstance().getCost());
                        params.put("feature", "elevator");
                        break;
                    case 2://矿工
                        Manager minerManager = UpgradeItemGenerator.getInstance().acquire(manager, minePosition);
                        manager = minerManager;
                        callback.onMineManagerChanged(minePosition, minerManager.getId());
                        employCost = EmployCostCalculator.calculate(UpgradeItemGenerator.getInstance().getCost());
                        params.put("feature", "miner");
                        break;
                    case 3://仓库
                        Manager carItem = SpeedUpPromo.getInstance().acquire(manager, minePosition);
                        manager = carItem;
                        callback.onCarManagerChanged(carItem.getId());
                        employCost = EmployCostCalculator.calculate(SpeedUpPromo.getInstance().getCost());
                        params.put("feature", "store");
                        break;
                }
                // The available list has changed, so the whole list is redrawn and scrolled to its
                // last item.
                adapter.notifyDataSetChanged();
                managerList.scrollToPosition(adapter.getItemCount() - 1);
                employCostText.setText(IncomeFormatter.format(employCost));
                refreshManager();
                // Logged only after a successful purchase. The feature value names the slot kind.
                Analytics.logEvent("MainPage_HireSuperManager_Clicked", params);
            } else {
                // Not enough coins: a toast is shown and nothing is charged.
                ToastUtils.show("\u91d1\u5e01\u4e0d\u591f");
            }
        });
        // Releases the slot: the current manager goes back to its source, the host is told -1, and
        // a fresh Manager() takes its place before the panel is redrawn.
        chooseButton.setOnClickListener(view -> {
            switch (managerType) {
                case 1://升降机
                    LottieStyleFactory.getInstance().recycle(manager);
                    callback.onLiftManagerChanged(-1);
                    break;
                case 2://矿工
                    UpgradeItemGenerator.getInstance().recycle(manager);
                    callback.onMineManagerChanged(minePosition, -1);
                    break;
                case 3://仓库
                    SpeedUpPromo.getInstance().recycle(manager);
                    callback.onCarManagerChanged(-1);
                    break;
            }
            adapter.notifyDataSetChanged();
            managerList.scrollToPosition(adapter.getItemCount() - 1);
            manager = new Manager();
            refreshManager();
        });

        if (!beginnerGuideSeen) {
            // post defers the tutorial until the button has been laid out, so the guide can find
            // its target's size and position.
            employButton.post(() -> showTutorial(employButton));
        }
    }


    /**
     * Highlights the given view with padding 20 and corner radius 10. Tapping the target performs
     * the button's real click, which is a full hire attempt including the coin check, and then
     * closes the dialog.
     */
    public final void showTutorial(TextView view) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setPosition(0);
        builder.setPadding(20);
        builder.setRadius(10);
        builder.setOnTargetClick(() -> {
            view.performClick();
            dismiss();
        });
        builder.setStyle(new GuideStyle());
        builder.build().show(this);
    }

    public final void initViews(View view) {
        managerList = view.findViewById(R.id.manager_list_rv);
        photoView = view.findViewById(R.id.photo_iv);
        nameText = view.findViewById(R.id.name_tv);
        skillText = view.findViewById(R.id.skill_tv);
        chooseButton = view.findViewById(R.id.choose_btn);
        employButton = view.findViewById(R.id.employ_btn);
        closeButton = view.findViewById(R.id.close_btn);
        ImageViewUtil.applyPressEffect(closeButton);

        employCostText = view.findViewById(R.id.employ_cost_tv);
        workingLayout = view.findViewById(R.id.working_layout);
        TextView title = view.findViewById(R.id.manager_dialog_title);
        dialogLayout = view.findViewById(R.id.manager_dialog_layout);

        // Stays empty if managerType is not 1, 2 or 3.
        String titleText = "";
        switch (managerType) {
            case 1://升降机
                manager = LottieStyleFactory.getInstance().findById(managerId);
                titleText = getResources().getString(R.string.lift_manager_title);
                adapter = new ManagerAdapter(getActivity(), LottieStyleFactory.getInstance().getAvailable());
                employCost = EmployCostCalculator.calculate(LottieStyleFactory.getInstance().getCost());
                break;
            case 2://矿工
                manager = UpgradeItemGenerator.getInstance().findById(managerId);
                // minePosition is zero-based, so position 0 is titled as mine 1.
                titleText = String.format(getResources().getString(R.string.mine_manager_title), minePosition + 1);
                adapter = new ManagerAdapter(getActivity(), UpgradeItemGenerator.getInstance().getAvailable());
                employCost = EmployCostCalculator.calculate(UpgradeItemGenerator.getInstance().getCost());
                break;
            case 3://仓库
                manager = SpeedUpPromo.getInstance().findById(managerId);
                titleText = getResources().getString(R.string.car_manager_title);
                adapter = new ManagerAdapter(getActivity(), SpeedUpPromo.getInstance().getAvailable());
                employCost = EmployCostCalculator.calculate(SpeedUpPromo.getInstance().getCost());
                break;
        }
        title.setText(titleText);

        managerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        managerList.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(10)));
        managerList.setAdapter(adapter);
        employCostText.setText(IncomeFormatter.format(employCost));

        // Draws the manager picked in the switch above, or hides the panel when the slot is empty.
        refreshManager();
        // A click listener makes this panel consume its own taps, so a tap inside the panel stops
        // here instead of reaching a clickable layout behind it.
        view.findViewById(R.id.manager_layout).setOnClickListener(view1 -> {
            // do nothing.
        });

    }

    public final void refreshManager() {

        // An empty slot hides the panel with INVISIBLE, which keeps its space in the layout. Name,
        // skill and photo are left untouched.
        if (manager.getId() == -1) {//没选人
            workingLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // An index outside 1..9 keeps whatever photo was shown before. For example, index 3 shows
        // photos[2].
        if (manager.getPhotoIndex() > 0 && manager.getPhotoIndex() <= 9) {
            photoView.setImageDrawable(photos[manager.getPhotoIndex() - 1]);
        }
        workingLayout.setVisibility(View.VISIBLE);
        nameText.setText(manager.getName());
        skillText.setText(manager.getSkill());
    }


    @Override
    public void onResult(Manager spare) {
        switch (managerType) {
            case 1://升降机
                LottieStyleFactory.getInstance().consume(spare, manager, minePosition);
                manager = spare;
                callback.onLiftManagerChanged(spare.getId());
                break;
            case 2://矿工
                UpgradeItemGenerator.getInstance().consume(spare, manager, minePosition);
                manager = spare;
                callback.onMineManagerChanged(minePosition, spare.getId());
                break;
            case 3://仓库
                SpeedUpPromo.getInstance().consume(spare, manager, minePosition);
                manager = spare;
                callback.onCarManagerChanged(spare.getId());
                break;
        }
        refreshManager();
    }
}
