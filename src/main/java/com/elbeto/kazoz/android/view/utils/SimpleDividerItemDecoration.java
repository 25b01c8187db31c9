package com.elbeto.kazoz.android.view.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.elbeto.kazoz.android.R;

/**
 * The app's list separator between rows, none above the first or below the last.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

    public SimpleDividerItemDecoration(Context context) {
        super(ContextCompat.getDrawable(context, R.drawable.content_list_sep), false, false);
    }
}
