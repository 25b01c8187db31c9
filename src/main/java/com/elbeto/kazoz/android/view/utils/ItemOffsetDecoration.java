/*
 * Reads one pixel size from a dimension resource at construction and applies it to all four sides
 * of every item.
 */
package com.elbeto.kazoz.android.view.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same offset on every side of every item, read from a dimension resource.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetResId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets add up between neighbours: an 8 px resource gives 16 px between two items and 8
        // px at the list's outer edges.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
