/*
 * Binds a points price row whose submit area is the only clickable view. The text shows
 * multiplyValue, a space, then the currency string.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Price;

public class GetPointViewHolder extends BaseViewHolder {

    private LinearLayout submit;
    private TextView txt4, txt2;

    public GetPointViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        txt4 = (TextView) itemView.findViewById(R.id.txt4);
        submit = (LinearLayout) itemView.findViewById(R.id.submit);

        attachClickListener(submit);
    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Price price = (Price) listable;


        // The tag on submit lets the click callback read the Price from the tapped view. A
        // multiplyValue of 10, for example, is displayed as "10 " followed by the currency
        // resource.
        submit.setTag(price);
        txt4.setText(price.multiplyValue + " "+getString(R.string.currency));


    }
}
