/*
 * Binds an UnsubRecyclerHeader row to a left and a right checkable icon and a middle area, all
 * registered for clicks. The icons take their image from RvHeaderItem and their checked state and
 * visibility from the header's flags. The middle area is shown only while SubscribeManager reports
 * no subscription to the APP channel.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.server.UnsubRecyclerHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class UnsubRecyclerHeaderViewHolder extends BaseViewHolder {

    private LinearLayout middle;
    private CheckableImageView nav_menu, arc_menu;

    public UnsubRecyclerHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);
        arc_menu = (CheckableImageView) itemView.findViewById(R.id.arc_menu);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);

        // The middle area is registered even when it will be hidden; a GONE view receives no
        // touches.
        attachClickListener(middle, nav_menu, arc_menu);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        UnsubRecyclerHeader recyclerHeader = (UnsubRecyclerHeader) listable;
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        nav_menu.setChecked(recyclerHeader.isLeftChecked);

        arc_menu.setImageResource(RvHeaderItem.TYPE2.icon);
        arc_menu.setChecked(recyclerHeader.isRightChecked);

        // Each flag sets both states, so a recycled holder never keeps a visibility left over from
        // an earlier header.
        if (recyclerHeader.hideFilter) {
            nav_menu.setVisibility(View.GONE);
        } else {
            nav_menu.setVisibility(View.VISIBLE);
        }

        if (recyclerHeader.hideArcMenu) {
            arc_menu.setVisibility(View.GONE);
        } else {
            arc_menu.setVisibility(View.VISIBLE);
        }

        // Subscription state is read on every bind rather than from the header. The middle area
        // therefore follows a change in subscription once the list rebinds.
        if (SubscribeManager.isSubscribed(ChannelType.APP, itemView.getContext())) {
            middle.setVisibility(View.GONE);
        } else {
            middle.setVisibility(View.VISIBLE);
        }


    }
}
