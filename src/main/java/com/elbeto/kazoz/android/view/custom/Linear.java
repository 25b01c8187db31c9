/*
 * Compound view with a checkable icon and a title, used as a toggle row whose look depends on a
 * mode: init inflates the layout and reads icon and title from the Linear styleable, set overrides
 * them, and setActive switches colour, text and icon together.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

public class Linear extends LinearLayout {

    private CheckableImageView iconImageView;
    private TextView titleTextView;

    public Linear(Context context) {
        super(context);
    }

    public Linear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Linear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void set(int iconResId, int titleResId, boolean isChecked) {
        /** Set parameters manually. */
        iconImageView.setImageResource(iconResId);
        iconImageView.setChecked(isChecked);

        titleTextView.setText(titleResId);
    }

    private void init(AttributeSet attrs) {
        // Inflation must come before findViewById, otherwise the lookups below return null.
        inflate(getContext(), R.layout.custom_linear, this);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Linear);
        // Styleable index 0 is the icon and 1 the title, defaulting to the launcher icon and the
        // app name.
        final int iconResId = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        iconImageView = (CheckableImageView) findViewById(R.id.img_icon);
        iconImageView.setImageResource(iconResId);

        final int titleResId = typedArray.getResourceId(1, R.string.app_name);
        titleTextView = (TextView) findViewById(R.id.txt_title);
        titleTextView.setText(titleResId);
        typedArray.recycle();
    }

    /**
     * @param mode 0 = playlist
     *             1 = offline
     *             2 = offline with a fixed icon
     */
    public void setActive(boolean isChecked, int mode) {
        // Each mode picks the active colour when checked and the inactive grey otherwise, then one
        // of a pair of titles; for example mode 0 with isChecked true gives the red colour and the
        // added-to-playlist text.
        int colorResId;
        String title;
        int color;
        switch (mode) {
            case 0:
                colorResId = R.color.red_linear_active;
                if (!isChecked)
                    colorResId = R.color.gray_linear_inactive;
                title = isChecked ? getString(R.string.added_to_playlist) : getString(R.string.add_to_playlist);
                // ContextCompat resolves the colour resource to an ARGB int across API levels,
                // which setTextColor needs.
                color = ContextCompat.getColor(getContext(), colorResId);
                titleTextView.setTextColor(color);
                titleTextView.setText(title);

                // Modes 0 and 1 show the state through the icon's checked state.
                iconImageView.setChecked(isChecked);
                break;

            case 1:
                colorResId = R.color.red_linear_active;
                if (!isChecked)
                    colorResId = R.color.gray_linear_inactive;
                title = isChecked ? getString(R.string.available_offline) : getString(R.string.make_it_offline);
                color = ContextCompat.getColor(getContext(), colorResId);
                titleTextView.setTextColor(color);
                titleTextView.setText(title);

                iconImageView.setChecked(isChecked);
                break;

            case 2:
                colorResId = R.color.red_linear_active;
                if (!isChecked)
                    colorResId = R.color.gray_linear_inactive;
                title = isChecked ? getString(R.string.available_offline) : getString(R.string.make_it_offline);
                color = ContextCompat.getColor(getContext(), colorResId);
                titleTextView.setTextColor(color);
                titleTextView.setText(title);

                // Mode 2 sets a fixed drawable instead of changing the icon's checked state.
                iconImageView.setImageResource(R.drawable.linear_offline_2);
                break;

            // Any other mode leaves colour, title and icon unchanged.
            default:
                break;
        }
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }
}
