/*
 * Shows a single-message placeholder row. draw casts the Listable to NoRecord and puts its comment
 * into the title view. The row still gets the shared click listener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.NoRecord;

public class NoRecordViewHolder extends BaseViewHolder {


    private TextView title;


    public NoRecordViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        title = itemView.findViewById(R.id.title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        NoRecord item = (NoRecord) listable;
        prepare(item);
    }
    private void prepare(NoRecord item) {
        // The comment text is shown unchanged, and a null comment leaves the TextView empty.
        title.setText(item.comment);
    }
}
