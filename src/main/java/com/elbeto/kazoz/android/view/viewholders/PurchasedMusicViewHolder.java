/*
 * Shows one line of text for a purchased-subscription row. The text depends on the item's runtime
 * type (Music, Islamic or SubscriptionChannel) and on whether the user is subscribed. The click
 * callback is attached to the whole row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Islamic;
import com.elbeto.kazoz.android.model.beans.server.Music;
import com.elbeto.kazoz.android.model.beans.server.SubscriptionChannel;

public class PurchasedMusicViewHolder extends BaseViewHolder {

    private TextView title;

    public PurchasedMusicViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        title = (TextView) itemView.findViewById(R.id.title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        // The types are tested in order, and a Listable of any other type leaves the title with
        // its previous text.
        if (listable instanceof Music) {
            Music item = (Music) listable;
            if (item.isSub)
                title.setText(getString(R.string.purchased_sub_music));
            else
                title.setText(getString(R.string.purchased_unsub_music));

        } else if (listable instanceof Islamic) {
            Islamic item = (Islamic) listable;
            if (item.isSub)
                title.setText(getString(R.string.purchased_sub_islamic));
            else
                title.setText(getString(R.string.purchased_unsub_islamic));
        } else  if(listable instanceof SubscriptionChannel) {
            SubscriptionChannel item = (SubscriptionChannel) listable;
            // The numeric id is turned into a String to look up its ChannelType. An isSubscriber
            // value of 1 shows subMsg, and any other value shows unSubMsg.
            ChannelType channelType = ChannelType.getType(String.valueOf(item.id));
            if (item.isSubscriber==1)
                title.setText(channelType.subMsg);
            else
                title.setText(channelType.unSubMsg);
        }
    }
}
