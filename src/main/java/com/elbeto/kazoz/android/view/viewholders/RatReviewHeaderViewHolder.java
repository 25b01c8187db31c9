/*
 * Shows a section header in the rate and review list. Its text comes from the bean's
 * listHeaderType. No click callback is attached to this row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.apps.RateReviewHeaderBean;

public class RatReviewHeaderViewHolder extends BaseViewHolder {

    TextView header;

    public RatReviewHeaderViewHolder(View itemView, final OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        header = (TextView) itemView.findViewById(R.id.header);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        RateReviewHeaderBean item = (RateReviewHeaderBean) listable;

        // The value from getName() goes to getString, the same helper that other holders here call
        // with R.string ids. It must therefore be a string resource id.
        header.setText(getString(item.listHeaderType.getName()));

    }
}
