/*
 * Lists every mine with its position, its mining rate and its assigned manager, and writes the
 * total rate of all mines into a separate text view. Rates are computed once in the constructor,
 * stored in incomes by list position and reused on every bind. Each bind looks up the mine's
 * managerType in the UpgradeItemGenerator pool and shows either the manager's name, skill and
 * photo or a placeholder.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kursk.idle.cn.R;

import java.util.ArrayList;
import java.util.List;

public class MineOverviewAdapter extends RecyclerView.Adapter<MineOverviewAdapter.ManagerViewHolder> {

    public Context context;
    /**
     * Must keep the size it had at construction, since incomes was built once from it and is read
     * by position.
     */
    public List<MineSlot> items;

    /**
     * Entries 0 to 8 are manager photos 1 to 9. The last entry is the placeholder for a slot
     * without a manager.
     */
    public Drawable[] photos;

    /**
     * Holds each item's rate in the same order as items; it is not recomputed when grades change
     * later.
     */
    public List<Income> incomes;

    /**
     * The constructor writes the total through its parameter before this field is assigned.
     */
    public TextView totalView;

    public MineOverviewAdapter(Context context, List<MineSlot> items, TextView totalView) {
        this.context = context;
        this.items = items;
        // Each mine's rate, in list order; the total is their sum, written at once.
        incomes = new ArrayList<>(items.size());
        Income total = new Income(0);
        for (MineSlot item : items) {
            incomes.add(IncomeCalculator.getMineRate(item.getMineralType(), item.getGrade()));
            // Keeps a running sum, so rates 5 and 7 make a total of 12, formatted with the rate
            // string.
            total = total.add(incomes.get(incomes.size() - 1));
        }
        totalView.setText(String.format(context.getResources().getString(R.string.rate),
                IncomeFormatter.format(total)));

        Resources r = getResources();
        photos = new Drawable[] {
                r.getDrawable(R.drawable.manager_photo_1),
                r.getDrawable(R.drawable.manager_photo_2),
                r.getDrawable(R.drawable.manager_photo_3),

                r.getDrawable(R.drawable.manager_photo_4),
                r.getDrawable(R.drawable.manager_photo_5),
                r.getDrawable(R.drawable.manager_photo_6),

                r.getDrawable(R.drawable.manager_photo_7),
                r.getDrawable(R.drawable.manager_photo_8),
                r.getDrawable(R.drawable.manager_photo_9),

                r.getDrawable(R.drawable.manager_photo_null)
        };

        this.totalView = totalView;
    }

    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ManagerViewHolder holder, int position) {
        MineSlot item = items.get(position);

        // The mine_position format receives the row first, then the column.
        ManagerViewHolder.getPositionView(holder).setText(String.format(context.getResources().getString(R.string.mine_position),
                        item.getMineralType() + 1, item.getGrade()));

        // Reads the rate cached at construction rather than asking IncomeCalculator again.
        Income speed = incomes.get(position);
        ManagerViewHolder.getSpeedView(holder).setText(String.format(context.getResources().getString(R.string.rate),
                IncomeFormatter.format(speed)));

        // The manager returned here is dereferenced directly, so it must not be null.
        Manager manager = UpgradeItemGenerator.getInstance().findById(item.getManagerType());

        // An empty name means no manager is assigned, so show the placeholder name and photo and
        // hide the skill icon and duration.
        if (TextUtils.isEmpty(manager.getName())) {
            // The placeholder branch sets the photo itself, so a recycled holder never keeps the
            // previous manager's photo.
            ManagerViewHolder.getNameView(holder).setText(R.string.mine_manager_null);
            ManagerViewHolder.getPhotoView(holder).setImageDrawable(photos[photos.length - 1]);
            ManagerViewHolder.getSkillIconView(holder).setVisibility(View.GONE);
            ManagerViewHolder.getDurationView(holder).setVisibility(View.GONE);
        } else {
            // A named manager's photo is set only further down, from photoIndex.
            ManagerViewHolder.getNameView(holder).setText(manager.getName());
            ManagerViewHolder.getSkillIconView(holder).setVisibility(View.VISIBLE);
            ManagerViewHolder.getDurationView(holder).setVisibility(View.VISIBLE);
        }

        // The skill text and icon are set in both branches, even while the icon is hidden.
        ManagerViewHolder.getSkillView(holder).setText(manager.getSkillText());
        // Skill type 1 uses the accelerate background; any other type uses the cost-down
        // background.
        ManagerViewHolder.getSkillIconView(holder).setImageDrawable(context.getResources().getDrawable(
                manager.getSkillType() == 1 ? R.drawable.accelerate_btn_bg : R.drawable.cost_down_bg));

        // photoIndex 1 to 9 maps to photos[0 to 8]; for example, index 3 shows manager_photo_3.
        // Outside that range the photo view keeps whatever it already shows.
        if (manager.getPhotoIndex() > 0 && manager.getPhotoIndex() <= 9) {
            ManagerViewHolder.getPhotoView(holder).setImageDrawable(photos[manager.getPhotoIndex() - 1]);
        }
    }

    @NonNull
    @Override
    public ManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching because the RecyclerView adds the item view itself; parent
        // only supplies the layout params.
        return new ManagerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.mine_overview_item_layout, parent, false));
    }


    /**
     * Looks up each child view once per inflated item so rebinding avoids repeated findViewById
     * calls.
     */
    public static class ManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView positionView;
        public ImageView photoView;
        public TextView speedView;
        public TextView skillView;
        public ImageView skillIconView;
        public TextView durationView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            photoView = itemView.findViewById(R.id.photo);
            skillView = itemView.findViewById(R.id.skill);
            positionView = itemView.findViewById(R.id.position);
            speedView = itemView.findViewById(R.id.mine_speed);
            skillIconView = itemView.findViewById(R.id.skill_icon);
            durationView = itemView.findViewById(R.id.skill_duration);
        }

        /**
         * These static getters hand the adapter the views the constructor found, one per field.
         */
        public static TextView getNameView(ManagerViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getPositionView(ManagerViewHolder holder) {
            return holder.positionView;
        }

        public static ImageView getPhotoView(ManagerViewHolder holder) {
            return holder.photoView;
        }

        public static TextView getSpeedView(ManagerViewHolder holder) {
            return holder.speedView;
        }

        public static TextView getSkillView(ManagerViewHolder holder) {
            return holder.skillView;
        }

        public static ImageView getSkillIconView(ManagerViewHolder holder) {
            return holder.skillIconView;
        }

        public static TextView getDurationView(ManagerViewHolder holder) {
            return holder.durationView;
        }
    }
}
