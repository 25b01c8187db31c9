package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel the OnWheel* listeners refer to. The screens use com.wx.wheelview instead, so this
 * view draws nothing.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
