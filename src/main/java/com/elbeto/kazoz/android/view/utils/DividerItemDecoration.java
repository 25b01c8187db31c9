/*
 * getItemOffsets reserves the divider's intrinsic height around each row, and onDraw paints the
 * drawable into that space. Both use the same position rules, so space and lines stay in step.
 * Dividers are drawn under the rows and span the list's width inside its left and right padding.
 */
package com.elbeto.kazoz.android.view.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider between the rows of a vertical list, and optionally above the first row and
 * below the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Rows being removed or not yet bound report NO_POSITION; they get no extra space.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0 && showFirstDivider) {
            outRect.top = divider.getIntrinsicHeight();
        }
        // For example, with 3 items and showLastDivider false, positions 0 and 1 get a bottom
        // offset and position 2 gets none. With showLastDivider true, all three do.
        if (position < state.getItemCount() - 1 || showLastDivider) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position == 0 && showFirstDivider) {
                // The top divider ends where the first row's top margin begins, filling the space
                // reserved above position 0.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (position < state.getItemCount() - 1 || showLastDivider) {
                // Each bottom divider starts below the row's bottom margin, in the space that
                // getItemOffsets reserved under that row.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}
