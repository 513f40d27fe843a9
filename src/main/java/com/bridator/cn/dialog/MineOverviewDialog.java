/*
 * Lists one row per mine through MineOverviewAdapter, which also receives the sum-speed text view
 * to fill in. The close icon plays a click sound and dismisses. The mine data sits in a static
 * field, so every instance shares it and it outlives a single dialog.
 */
package com.bridator.cn.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotix.ads.IncomeFormatter;
import com.lannotix.ads.ScreenUtils;
import com.lannotix.ads.ImageViewUtil;
import com.lannotix.ads.MineOverviewAdapter;
import com.lannotix.ads.MineData;
import com.lannotix.ads.SoundManager;
import com.lannotix.ads.SpaceItemDecoration;
import com.bridator.cn.R;

/**
 * Shows the incomes of each mine together with a summed speed; the data comes from a static field
 * set by newInstance, or from the saved game when the system restores the dialog.
 */
public class MineOverviewDialog extends DialogFragment implements View.OnClickListener {


    public MineOverviewAdapter adapter;
    public RecyclerView recyclerView;
    public TextView sumSpeedText;
    /**
     * Static: it stays set after dismissal, so a later instance reuses the last data given to
     * newInstance instead of loading again.
     */
    public static MineData mineData;

    public SoundManager soundManager;
    public static Context context;

    /**
     * Only the statics are written. The fragment carries no arguments, which is why onCreate needs
     * its fallback load.
     */
    public static MineOverviewDialog newInstance(MineData mineData, Context context) {

        MineOverviewDialog.context = context;
        MineOverviewDialog mineOverviewDialog = new MineOverviewDialog();
        MineOverviewDialog.mineData = mineData;
        return mineOverviewDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the managers_dialog theme. The window background is made transparent
        // later, in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.managers_dialog);
        // Kept for the close click, so the sound is ready before any view exists.
        soundManager = SoundManager.getInstance(requireContext());
        // Restored by the system after the process ended, newInstance did not run: the mines are
        // read from the save, as the host screen reads them.
        if (mineData == null) {
            mineData = new MineData(requireContext());
            mineData.load();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {//获取一个window
        Window window = getDialog().getWindow();

        // Inflated against the window's content view without attaching, so the root gets layout
        // params from it while the fragment attaches the view.
        View view = inflater.inflate(R.layout.mine_overview_layout, window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(view);
        return view;
    }


    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.manager_list_rv);
        sumSpeedText = view.findViewById(R.id.sum_speed);
        ImageView imageView = view.findViewById(R.id.close);
        ImageViewUtil.applyPressEffect(imageView);
        imageView.setOnClickListener(this);
        // mineData is not null here, since onCreate loads it when missing. The adapter writes the
        // summed speed into sumSpeedText itself.
        adapter = new MineOverviewAdapter(getActivity(), mineData.getMines(), sumSpeedText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(10)));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Only a click on the close icon plays the sound and dismisses. Any other view routed here
        // is ignored.
        if (v.getId() == R.id.close) {
            soundManager.playClick();
            dismiss();
        }
    }
}
