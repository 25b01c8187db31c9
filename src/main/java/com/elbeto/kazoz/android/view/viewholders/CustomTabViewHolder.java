/*
 * Binds a tab entry from a Tab item, with the title and icon taken from resource ids. The checked
 * state both toggles the icon and tints the row background. setActive is public, so a caller can
 * switch the highlight without a full rebind.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.elbeto.kazoz.android.view.custom.Tab;

public class CustomTabViewHolder extends BaseViewHolder {

    private CustomTextView txtTitle;
    private CheckableImageView imgIcon;
    private LinearLayout containerLinearLayout;

    public CustomTabViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        txtTitle = (CustomTextView) itemView.findViewById(R.id.txt_title);
        imgIcon = (CheckableImageView) itemView.findViewById(R.id.img_icon);
        containerLinearLayout = (LinearLayout) itemView.findViewById(R.id.container);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        Tab tab = (Tab) listable;
        // The highlight is applied before the icon image is set, and then the icon's checked state
        // is set again from the same mIsChecked value.
        setActive(tab.mIsChecked);

        imgIcon.setImageResource(tab.iconResId);
        imgIcon.setChecked(tab.mIsChecked);
        // titleResId is a string resource id, so setText resolves it against the current
        // resources.
        txtTitle.setText(tab.titleResId);
    }

    /**
     * Sets the icon check and the container background together. A selected tab gets
     * selected_tab_color and any other gets a transparent background, so calling this with false
     * on a reused holder removes an earlier highlight.
     */
    public void setActive(boolean isActive) {
        imgIcon.setChecked(isActive);
        containerLinearLayout.setBackgroundResource(isActive ? R.color.selected_tab_color : android.R.color.transparent);
    }
}
