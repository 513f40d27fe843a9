/*
 * Binds each manager's name, skill text, skill icon and photo into a row from manager_item_layout.
 * The list belongs to the caller and is read each time, so after notifyDataSetChanged the rows
 * follow whatever the result listener changed.
 */
package com.lannotix.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridator.cn.R;

import java.util.List;

/**
 * The managers of a pool that are free (ItemPool.getAvailable, kept by reference). Tapping a row's
 * assign button hands its manager to the result listener.
 */
public class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.ViewHolder> {
    public Context context;
    public List<Manager> items;
    /**
     * May be null; a tap then only refreshes the rows.
     */
    public AdResultListener resultListener;

    public ManagerAdapter(Context context, List<Manager> items) {
        this.context = context;
        this.items = items;
    }

    public void setResultListener(AdResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public int getItemCount() {
        // Read from the shared list, so the count follows its changes.
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.manager_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Manager manager = items.get(position);
        holder.nameView.setText(manager.getName());
        holder.skillView.setText(manager.getSkill());
        // Type 1 gets the accelerate icon; any other type, 2 included, gets the cost-down one.
        holder.skillIconView.setImageResource(manager.getSkillType() == 1 ? R.drawable.accelerate_btn_bg : R.drawable.cost_down_bg);
        // Indexes outside 1 to 9 show the placeholder: level 4 shows manager_photo_4, while 0, -1
        // or 12 show manager_photo_null.
        holder.photoView.setImageResource(PHOTOS[manager.getPhotoIndex() > 0 && manager.getPhotoIndex() <= 9 ? manager.getPhotoIndex() : 0]);
        // The click handler captures this row's manager and is replaced each time the holder is
        // bound again.
        holder.assignButton.setOnClickListener(v -> {
            if (resultListener != null) {
                resultListener.onResult(manager);
            }
            // The listener moves the manager out of the list (and the replaced one into it).
            notifyDataSetChanged();
        });
    }

    /** Index 0 is the placeholder, 1 to 9 the photo indexes. */
    public static final int[] PHOTOS = {R.drawable.manager_photo_null,
            R.drawable.manager_photo_1, R.drawable.manager_photo_2, R.drawable.manager_photo_3,
            R.drawable.manager_photo_4, R.drawable.manager_photo_5, R.drawable.manager_photo_6,
            R.drawable.manager_photo_7, R.drawable.manager_photo_8, R.drawable.manager_photo_9};

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameView;
        public TextView skillView;
        public ImageView skillIconView;
        public TextView assignButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row's views are looked up once here, so binding does not search for them again.
            photoView = itemView.findViewById(R.id.photo);
            nameView = itemView.findViewById(R.id.name);
            skillView = itemView.findViewById(R.id.skill);
            skillIconView = itemView.findViewById(R.id.skill_icon);
            assignButton = itemView.findViewById(R.id.assign_btn);
        }
    }
}
