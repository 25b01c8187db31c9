/*
 * Binds a header row above the favourite music list. The constructor looks up the image and the
 * title but attaches no click callback. On every bind, the title is set to the fixed
 * favourite_music string.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.RecyclerHeaderMusicStyle;

public class RecyclerHeaderMusicStyleViewHolder extends BaseViewHolder {

    private ImageView img_fav;
    private TextView title;

    public RecyclerHeaderMusicStyleViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        img_fav = (ImageView) itemView.findViewById(R.id.img_fav);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        // The cast requires a RecyclerHeaderMusicStyle; any other Listable throws a
        // ClassCastException here.
        RecyclerHeaderMusicStyle item = (RecyclerHeaderMusicStyle) listable;
        // The title comes only from the string resource, so the item's fields do not affect it.
        title.setText(getString(R.string.favourite_music));
    }
}
