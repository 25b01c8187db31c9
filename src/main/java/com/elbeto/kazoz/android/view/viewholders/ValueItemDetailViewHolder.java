/*
 * Fills a detail row from an ItemDetailValue. The channel label is picked from the channel code,
 * and the phone, size and note texts are copied as they are. The compatible-phone block is shown
 * unless the code is "31". No views are passed to attachClickListener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.ItemDetailValue;

public class ValueItemDetailViewHolder extends BaseViewHolder {

    private TextView deChannel, dePhone, deSize, deNote;
    private LinearLayout compatibleLinearLayout;

    public ValueItemDetailViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        deChannel = (TextView) itemView.findViewById(R.id.deChannel);
        dePhone = (TextView) itemView.findViewById(R.id.dePhone);
        deSize = (TextView) itemView.findViewById(R.id.deSize);
        deNote = (TextView) itemView.findViewById(R.id.deNote);
        compatibleLinearLayout = (LinearLayout) itemView.findViewById(R.id.compatible_phone_linear);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ItemDetailValue itemDetailValue = (ItemDetailValue) listable;
        // Reset to visible first, because a recycled holder may still have the block hidden from
        // an earlier "31" item.
        compatibleLinearLayout.setVisibility(View.VISIBLE);

        // deChannel must be non-null, since equals is called on it. A code other than "31", "36"
        // or "38" leaves the label's text as an earlier bind set it.
        if (itemDetailValue.deChannel.equals("31")) {
            deChannel.setText(getString(R.string.gallery));
            compatibleLinearLayout.setVisibility(View.GONE);
        } else if (itemDetailValue.deChannel.equals("36")) {
            deChannel.setText(getString(R.string.apps));

        } else if (itemDetailValue.deChannel.equals("38")) {
            deChannel.setText(getString(R.string.games));

        }

        dePhone.setText(itemDetailValue.dePhone);
        deSize.setText(itemDetailValue.deSize);
        deNote.setText(itemDetailValue.deNote);
    }
}
