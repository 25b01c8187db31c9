/*
 * Binds an external article row that shows the article's title, with the whole row registered for
 * clicks.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.ArticalItem;

public class ExternalArticalViewHolder extends BaseViewHolder {

    private TextView title;

    public ExternalArticalViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        title = (TextView) itemView.findViewById(R.id.title);
        attachClickListener(itemView);

    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ArticalItem articalItem = (ArticalItem) listable;
        prepare(articalItem);


    }

    private void prepare(ArticalItem articalItem) {

        // Storing the article as the row's tag lets any code that holds only the view, such as the
        // click path, get the article back through getTag.
        itemView.setTag(articalItem);
        title.setText(articalItem.title);
    }
}
