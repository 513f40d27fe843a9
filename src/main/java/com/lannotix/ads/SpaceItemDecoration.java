package com.lannotix.ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every child, including the last one, the same bottom gap in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int bottomSpace;

    public SpaceItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    /**
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces the bottom offset the superclass set; the other sides keep theirs.
        outRect.bottom = bottomSpace;
    }
}
