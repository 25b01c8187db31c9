/*
 * Selectable tab view with a checkable icon and a title whose background marks the selected state;
 * setActive stores the flag in mIsChecked, updates the icon and picks the background, and both
 * init and set route through it. The index and haveLogic values are only stored here for callers
 * to read.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.utils.AppUtils;

public class SecondaryTab extends LinearLayout {

    private CheckableImageView iconImageView;
    private TextView titleTextView;
    private int index;
    private boolean mIsChecked;

    public boolean haveLogic = false;


    public SecondaryTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SecondaryTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public SecondaryTab(Context context, boolean haveLogic) {
        super(context);
        this.haveLogic = haveLogic;
        // With no attributes, init only inflates and looks up the children, so icon, title and
        // background stay at their layout defaults until set or setActive is called.
        init(null);
    }

    public void set(int iconResId, int titleResId, boolean isChecked) {
        /** Set params manually. */
        iconImageView.setImageResource(iconResId);
        iconImageView.setChecked(isChecked);

        titleTextView.setText(titleResId);
        // Runs after the manual setChecked so mIsChecked and the background follow the new state
        // too.
        setActive(isChecked);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.custom_secondary_tab, this);

        iconImageView = (CheckableImageView) findViewById(R.id.img_icon);

        titleTextView = (TextView) findViewById(R.id.txt_title);

        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Tab);
            final int iconResId = typedArray.getResourceId(0, R.mipmap.ic_launcher);
            iconImageView.setImageResource(iconResId);

            final int titleResId = typedArray.getResourceId(1, R.string.app_name);
            titleTextView.setText(titleResId);

            // Index 2 of the Tab styleable is the initial selected flag, false when absent;
            // indices 0 and 1 are icon and title.
            mIsChecked = typedArray.getBoolean(2, false);
            setActive(mIsChecked);
            typedArray.recycle();
        }
    }

    public void setActive(boolean isChecked) {
        /** Set active state. */
        mIsChecked = isChecked;
        iconImageView.setChecked(mIsChecked);
        if (mIsChecked) {
            // ZOOM and KAZOZ app types get a flat selected colour; every other type gets the
            // selected_tab drawable.
            if (AppUtils.getAppType() == AppType.ZOOM || AppUtils.getAppType() == AppType.KAZOZ) {
                setBackgroundResource(R.color.selected_tab_color);
            } else {
                setBackgroundResource(R.drawable.selected_tab);
            }
        } else {
            setBackgroundResource(android.R.color.transparent);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
