/*
 * Menu tab view with a checkable icon and title that also serves as a Listable list item of type
 * MENU_TAB. The six-argument constructor only stores icon, title, checked state and channel id in
 * public fields, while the other constructors inflate the layout through init; set and setActive
 * use the inflated children, so they need an instance built through init.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.utils.AppUtils;

public class Tab extends LinearLayout implements Listable {

    private CheckableImageView iconImageView;
    private TextView titleTextView;
    private int index;
    public boolean haveLogic = false;
    public String channelId;

    public int iconResId;
    public int titleResId;
    public boolean mIsChecked;

    /**
     * Holds the tab data only; no layout is inflated.
     */
    public Tab(Context context, boolean haveLogic, String channelId, int iconResId, int titleResId, boolean isChecked) {
        // No init call here, so iconImageView and titleTextView stay null on this instance.
        super(context);
        this.haveLogic = haveLogic;
        this.channelId = channelId;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.mIsChecked = isChecked;
    }

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Tab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public Tab(Context context, boolean haveLogic, String channelId) {
        super(context);
        this.haveLogic = haveLogic;
        this.channelId = channelId;
        // A null AttributeSet makes init skip attribute reading, leaving the layout's own icon and
        // title and no selected background.
        init(null);
    }

    /**
     * Writes to the views only; the public iconResId and titleResId fields keep their constructor
     * values, while mIsChecked is updated through setActive.
     */
    public void set(int iconResId, int titleResId, boolean isChecked) {
        /** Set params manually. */
        iconImageView.setImageResource(iconResId);
        iconImageView.setChecked(isChecked);

        titleTextView.setText(titleResId);
        setActive(isChecked);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.custom_tab, this);

        iconImageView = (CheckableImageView) findViewById(R.id.img_icon);

        titleTextView = (TextView) findViewById(R.id.txt_title);

        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Tab);
            // These locals shadow the public fields of the same name, so attribute values reach
            // the views but not those fields.
            final int iconResId = typedArray.getResourceId(0, R.mipmap.ic_launcher);
            iconImageView.setImageResource(iconResId);

            final int titleResId = typedArray.getResourceId(1, R.string.app_name);
            titleTextView.setText(titleResId);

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
            // Zoom builds get the flat selected colour, all others the selected_tab drawable; an
            // inactive tab clears to transparent.
            if (AppUtils.isZoomApp()) {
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

    public String getChannelId() {
        return channelId;
    }

    public boolean isHaveLogic() {
        return haveLogic;
    }

    @Override
    public ListItemType getListItemType() {
        // Fixed type so list code can treat every Tab as a menu tab.
        return ListItemType.MENU_TAB;
    }
}
