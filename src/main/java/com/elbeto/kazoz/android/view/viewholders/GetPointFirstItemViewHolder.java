/*
 * Binds a price row for buying points. It shows the price's multiplyValue followed by a space and
 * the currency string, and only the submit area is registered for clicks.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Price;

public class GetPointFirstItemViewHolder extends BaseViewHolder {

    private LinearLayout submit;
    private TextView txt4, txt2;

    public GetPointFirstItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        txt4 = (TextView) itemView.findViewById(R.id.txt4);
        submit = (LinearLayout) itemView.findViewById(R.id.submit);

        attachClickListener(submit);
    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Price price = (Price) listable;


        // The Price is tagged on submit, the one clickable view, so the clicked view itself
        // carries the chosen price. For example, multiplyValue 5 displays "5 " followed by the
        // currency text.
        submit.setTag(price);
        txt4.setText(price.multiplyValue + " "+getString(R.string.currency));


    }
}
