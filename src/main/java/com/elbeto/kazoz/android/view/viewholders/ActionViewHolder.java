/*
 * Holder for action rows that forwards its view and click callback to the base class and leaves
 * draw empty, so binding neither shows data nor calls super.draw.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;

import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

public class ActionViewHolder extends BaseViewHolder {

    public ActionViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);
    }

    @Override
    public void draw(Listable object) {
    }
}
