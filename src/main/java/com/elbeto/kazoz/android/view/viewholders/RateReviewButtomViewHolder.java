/*
 * Shows a button row in the rate and review list, labelled from the bean's listButtonType. The
 * click callback is attached only to the btn_name text, not to the whole row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.apps.ListButton;

public class RateReviewButtomViewHolder extends BaseViewHolder {


    TextView btnName;

    public RateReviewButtomViewHolder(View itemView, final OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        btnName = (TextView) itemView.findViewById(R.id.btn_name);
        attachClickListener(btnName);

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ListButton item = (ListButton) listable;
        // The bound ListButton is stored as the row view's tag on every bind, so code that has the
        // row view can read which button it shows.
        itemView.setTag(item);
        btnName.setText(getString(item.listButtonType.getName()));
    }
}
