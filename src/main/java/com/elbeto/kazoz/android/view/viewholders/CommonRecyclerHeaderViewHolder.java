/*
 * Binds a list header row from the CommonRecyclerHeader passed to draw. The row has two checkable
 * filter icons and a subscribe section. The constructor looks up the child views once and
 * registers the subscribe section and both icons for click handling, so the shared callback can
 * tell which one was tapped. On every bind, draw sets the icons, their check states and the
 * visibility of each part. Because holders are reused, each rule sets visibility for both outcomes
 * instead of relying on layout defaults.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.RvHeaderItem;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.server.CommonRecyclerHeader;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;

public class CommonRecyclerHeaderViewHolder extends BaseViewHolder {

    private CheckableImageView nav_menu, arc_menu;
    private ImageView subImageView, unsubImageView;
    private TextView subTextView;
    private LinearLayout middle;

    public CommonRecyclerHeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        nav_menu = (CheckableImageView) itemView.findViewById(R.id.nav_menu);
        arc_menu = (CheckableImageView) itemView.findViewById(R.id.arc_menu);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);
        subImageView = (ImageView) itemView.findViewById(R.id.sub);
        unsubImageView = (ImageView) itemView.findViewById(R.id.unsub);
        subTextView = (TextView) itemView.findViewById(R.id.sub_text);


        // Only these three views are registered here; the subscribe icons and label inside middle
        // are not registered on their own.
        attachClickListener(middle, nav_menu, arc_menu);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        CommonRecyclerHeader commonRecyclerHeader = (CommonRecyclerHeader) listable;

        // The icons come from fixed RvHeaderItem entries, while the checked states come from the
        // header item. To change the highlight, the caller must update isLeftChecked or
        // isRightChecked on the item and rebind.
        nav_menu.setImageResource(RvHeaderItem.TYPE1.icon);
        nav_menu.setChecked(commonRecyclerHeader.isLeftChecked);
        arc_menu.setImageResource(RvHeaderItem.TYPE2.icon);
        arc_menu.setChecked(commonRecyclerHeader.isRightChecked);

        // The subscribe section is only offered for these channels, and only while the app itself is not subscribed
        if (commonRecyclerHeader.getChannelType() == ChannelType.THEMES
                || commonRecyclerHeader.getChannelType() == ChannelType.RADIO
                || commonRecyclerHeader.getChannelType() == ChannelType.GALLERY
                || commonRecyclerHeader.getChannelType() == ChannelType.GAMES
                || commonRecyclerHeader.getChannelType() == ChannelType.VIDEOS) {

            // This tests the APP-wide subscription, not the header's own isSubscribed flag. For
            // example, a VIDEOS header hides the section here once APP is subscribed, even if that
            // channel itself is not.
            if (SubscribeManager.isSubscribed(ChannelType.APP, itemView.getContext())) {
                middle.setVisibility(View.GONE);
            } else {
                middle.setVisibility(View.VISIBLE);
            }


        } else {
            middle.setVisibility(View.GONE);
        }

        // The visibility rules run in order and later ones win. VIDEOS hides arc_menu first, then
        // hideFilter can hide both icons. When hideFilter is false, arc_menu keeps whatever this
        // step decided.
        if (commonRecyclerHeader.getChannelType() == ChannelType.VIDEOS) {
            arc_menu.setVisibility(View.GONE);
        } else {
            arc_menu.setVisibility(View.VISIBLE);
        }

        if (commonRecyclerHeader.hideFilter) {
            arc_menu.setVisibility(View.GONE);
            nav_menu.setVisibility(View.GONE);

        } else {
            nav_menu.setVisibility(View.VISIBLE);
        }

        // isSubscribed only swaps the subscribe and unsubscribe icons and the label text. Whether
        // the section is visible at all was settled above.
        if (commonRecyclerHeader.isSubscribed) {
            subImageView.setVisibility(View.GONE);
            unsubImageView.setVisibility(View.VISIBLE);
            subTextView.setText(getString(R.string.unsubscribe));
        } else {
            subImageView.setVisibility(View.VISIBLE);
            unsubImageView.setVisibility(View.GONE);
            subTextView.setText(getString(R.string.subscribe));
        }

    }


}
