package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid laid out right to left whatever the layout direction, used for Arabic.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
