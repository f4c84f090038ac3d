/*
 * Adds a gap after each list child and paints the divider drawable into it. getItemOffsets
 * reserves the space, at the bottom for vertical lists and on the right for any other orientation
 * value. onDraw then fills that same space on every visible child, and both use the shared
 * hasDivider rule. The gap's size is the drawable's intrinsic height or width.
 */
package com.tellerix.audio.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows (orientation 1, vertical) or columns (0) of a list; after the
 * last one too when showLastDivider is true.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final boolean showLastDivider;

    public RecycleViewDivider(Context context, int orientation, Drawable divider, boolean showLastDivider) {
        this.orientation = orientation;
        this.divider = divider;
        this.showLastDivider = showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        // With showLastDivider false, only the final adapter position is excluded. For 5 items,
        // positions 0 to 3 get a divider, and position 4, being not less than 5 - 1, gets none.
        return showLastDivider || parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts at the child's bottom edge, exactly where the bottom inset
                // from getItemOffsets begins, and spans the width inside the list's left and right
                // padding.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Mirrors the vertical case: it starts at the child's right edge, inside the right
                // inset, and spans the height between the top and bottom padding.
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
