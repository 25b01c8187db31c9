/*
 * Shows one transaction of an account statement: the constructor caches four text views and
 * registers the whole row with the inherited attachClickListener, and draw copies the
 * Transaction's time, localized description, points change and running balance into them.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Transaction;

public class AccountStatmentRowViewHolder extends BaseViewHolder {
    private TextView date_time;
    private TextView description;
    private TextView points;
    private TextView balance;

    public AccountStatmentRowViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);

        date_time = (TextView) itemView.findViewById(R.id.date_time);
        description = (TextView) itemView.findViewById(R.id.description);
        points = (TextView) itemView.findViewById(R.id.points);
        balance = (TextView) itemView.findViewById(R.id.balance);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);
        Transaction accountStatement = (Transaction) object;
        date_time.setText(accountStatement.time);
        // The Arabic description is used only when the stored user language equals exactly "ar";
        // this check is case-sensitive, unlike the equalsIgnoreCase checks in the other holders,
        // so any other value shows the English text.
        description.setText(PreferencesManager.getUserLang(getContext()).equals("ar") ? accountStatement.descriptionAr : accountStatement.descriptionEn);
        points.setText(accountStatement.pointsInOut);
        balance.setText(accountStatement.pointBalance);
    }


}
