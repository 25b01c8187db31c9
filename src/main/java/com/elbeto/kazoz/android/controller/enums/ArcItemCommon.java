package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

/**
 * The three sort entries of a channel's arc menu, in the order the screens route them: sortBy
 * "recently", "top", "popular".
 */
public enum ArcItemCommon {
    RECENTLY(R.drawable.ic_sort_recently, R.string.sort_recently),
    TOP(R.drawable.ic_sort_top, R.string.sort_top),
    POPULAR(R.drawable.ic_sort_popular, R.string.sort_popular);

    public int imgId;
    public int title;

    ArcItemCommon(int imgId, int title) {
        this.imgId = imgId;
        this.title = title;
    }
}
