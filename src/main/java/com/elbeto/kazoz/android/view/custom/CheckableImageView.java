/*
 * Keeps one checked flag and merges state_checked into the drawable state while it is set. A
 * selector drawable on the view can then pick its icon from that state. setChecked, toggle and
 * untoggle all pass through the same path.
 */
package com.elbeto.kazoz.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView with a checked state, exposed as android:state_checked so selector drawables switch
 * the icon.
 */
public class CheckableImageView extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state; setting the same value twice does no
        // redraw work.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void untoggle() {
        setChecked(false);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked; without the
        // +1 the merge would write past the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
