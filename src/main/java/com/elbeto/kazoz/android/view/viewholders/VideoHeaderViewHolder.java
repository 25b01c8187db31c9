/*
 * Binds a RecyclerVideoHeader to a single checkable menu icon, which is also the only view
 * registered for clicks. Each draw sets the icon from RvHeaderItem.TYPE1.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.RecyclerVideoHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class VideoHeaderViewHolder extends BaseViewHolder {

    private CheckableImageView nav_menu;

    public VideoHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);

        attachClickListener(nav_menu);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        RecyclerVideoHeader videoHeader = (RecyclerVideoHeader) listable;

        //leftMenu
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        // The checked state is copied on every bind, so a recycled holder shows this header's flag
        // rather than an earlier one.
        nav_menu.setChecked(videoHeader.isLeftChecked);
    }
}
