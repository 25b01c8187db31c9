/*
 * Binds a PlayListSubRecyclerHeader to a bar with left and right checkable icons plus a middle
 * area, each handed to attachClickListener. draw gives the left icon the RvHeaderItem TYPE1 image
 * and the right one the TYPE2 image. It then checks each icon from isLeftChecked and
 * isRightChecked. Nothing in draw changes the middle area.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.PlayListSubRecyclerHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class PlayListSubRecyclerHeaderViewHolder extends BaseViewHolder {
    private LinearLayout middle;
    private CheckableImageView nav_menu, arc_menu;

    public PlayListSubRecyclerHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);
        arc_menu = (CheckableImageView) itemView.findViewById(R.id.arc_menu);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);
        attachClickListener(nav_menu, arc_menu, middle);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PlayListSubRecyclerHeader playListSubRecyclerHeader = (PlayListSubRecyclerHeader) listable;

        // Both icons are reset on every draw, so checked state does not carry over from a
        // previously bound header.
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        nav_menu.setChecked(playListSubRecyclerHeader.isLeftChecked);
        arc_menu.setImageResource(RvHeaderItem.TYPE2.icon);
        arc_menu.setChecked(playListSubRecyclerHeader.isRightChecked);

    }
}
