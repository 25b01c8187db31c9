/*
 * Holds the final row of an account statement list: the constructor looks up the buy_points and
 * balance_chart text views once and passes both to the inherited attachClickListener, and draw
 * casts the bound item to StatmentLastRow and stores it as the row view's tag.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.StatmentLastRow;

public class AccountStatmentLastRowViewHolder extends BaseViewHolder {
    private TextView buy_points;
    private TextView balance_chart;

    public AccountStatmentLastRowViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);

        buy_points = (TextView) itemView.findViewById(R.id.buy_points);
        balance_chart = (TextView) itemView.findViewById(R.id.balance_chart);

        attachClickListener(buy_points,balance_chart);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);
        // The cast throws ClassCastException if the adapter binds any other Listable type to this
        // holder.
        StatmentLastRow statementRow = (StatmentLastRow) object;
        prepare(statementRow);
    }

    private void prepare(final StatmentLastRow item) {
        itemView.setTag(item);

        Context mContext = itemView.getContext();

    }

}
