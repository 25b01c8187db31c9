/*
 * Binds a SubRecyclerHeader row to a left and a right checkable icon and a middle area, and
 * registers all three for clicks through the shared callback. Each draw sets both icons from
 * RvHeaderItem, copies the header's checked flags, and shows or hides each icon by its own flag.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.SubRecyclerHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class SubRecyclerHeaderViewHolder extends BaseViewHolder {

    private LinearLayout middle;
    private CheckableImageView nav_menu, arc_menu;

    public SubRecyclerHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);
        arc_menu = (CheckableImageView) itemView.findViewById(R.id.arc_menu);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);

        // The middle area is registered for clicks even though draw never changes it.
        attachClickListener(nav_menu, arc_menu, middle);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        SubRecyclerHeader subRecyclerHeader = (SubRecyclerHeader) listable;

        //leftMenu
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        nav_menu.setChecked(subRecyclerHeader.isLeftChecked);

        //rightMenu
        arc_menu.setImageResource(RvHeaderItem.TYPE2.icon);
        arc_menu.setChecked(subRecyclerHeader.isRightChecked);

        // Both branches set visibility because holders are recycled. A GONE left by an earlier
        // header has to be undone when this header shows the icon, and hideArcMenu works the same
        // way for the right icon.
        if (subRecyclerHeader.hideFilter) {
            nav_menu.setVisibility(View.GONE);
        } else {
            nav_menu.setVisibility(View.VISIBLE);
        }

        if (subRecyclerHeader.hideArcMenu) {
            arc_menu.setVisibility(View.GONE);
        } else {
            arc_menu.setVisibility(View.VISIBLE);
        }


    }
}
