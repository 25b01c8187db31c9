/*
 * Binds a PlayListRecyclerHeader to a header bar with two checkable icons and a middle area; all
 * three are handed to attachClickListener. draw sets fixed icons from RvHeaderItem TYPE1 and TYPE2
 * and copies the header's left and right checked flags onto them. draw leaves the middle area
 * unchanged.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.PlayListRecyclerHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class PlayListRecyclerHeaderViewHolder extends BaseViewHolder {
    private LinearLayout middle;
    private CheckableImageView nav_menu,arc_menu;

    public PlayListRecyclerHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);
        arc_menu = (CheckableImageView) itemView.findViewById(R.id.arc_menu);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);
        attachClickListener(nav_menu,arc_menu,middle);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PlayListRecyclerHeader playListRecyclerHeader = (PlayListRecyclerHeader) listable;

        // Icons and checked state are reapplied on every draw, so a reused holder shows this
        // header's flags rather than the previous ones.
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        nav_menu.setChecked(playListRecyclerHeader.isLeftChecked);
        arc_menu.setImageResource(RvHeaderItem.TYPE2.icon);
        arc_menu.setChecked(playListRecyclerHeader.isRightChecked);
    }

}
