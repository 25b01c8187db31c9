/*
 * Compound view pairing a checkable star image with a text caption: init inflates the layout into
 * this LinearLayout and fills both children from XML attributes, after which set, setActive and
 * setCaption change them at runtime.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

public class CustomRateStar extends LinearLayout {

    private CheckableImageView imgStar;
    private TextView imgNum;

    public CustomRateStar(Context context) {
        super(context);
    }

    public CustomRateStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomRateStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void set(int iconResId, int titleResId, boolean isChecked) {
        /** Set parameters manually. */
        imgStar.setImageResource(iconResId);
        imgStar.setChecked(isChecked);

        imgNum.setText(titleResId);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as root attaches the children first, so the findViewById calls below
        // can find them.
        inflate(getContext(), R.layout.custom_rate_star, this);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RateStar);
        // Index 0 of the RateStar styleable is the icon and index 1 the caption; each falls back
        // to the launcher icon or the app name when unset.
        final int iconResId = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        imgStar = (CheckableImageView) findViewById(R.id.img_star);
        imgStar.setImageResource(iconResId);

        final int titleResId = typedArray.getResourceId(1, R.string.app_name);
        imgNum = (TextView) findViewById(R.id.img_num);
        imgNum.setText(titleResId);
        typedArray.recycle();
    }

    public void setActive(boolean isChecked) {
        /** Set active state. */
        imgStar.setChecked(isChecked);

        if (isChecked) {
            imgNum.setTextColor(Color.WHITE);
        } else {
            // Transparent rather than hidden, so the caption keeps its space in the layout while
            // inactive.
            imgNum.setTextColor(Color.TRANSPARENT);
        }
    }

    public void setCaption(int num) {
        // Converted to a String because TextView.setText(int) would treat the number as a string
        // resource id.
        imgNum.setText(String.valueOf(num));
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }
}
