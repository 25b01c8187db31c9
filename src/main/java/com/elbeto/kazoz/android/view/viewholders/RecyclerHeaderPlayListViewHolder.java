/*
 * Binds a header row for adding a playlist. The constructor looks up the image and the title but
 * attaches no click callback. On every bind, the title is set to the fixed header_add_playlist
 * string.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.RecyclerHeaderPlayList;

public class RecyclerHeaderPlayListViewHolder extends BaseViewHolder {

    private ImageView img_playlist;
    private TextView title;

    public RecyclerHeaderPlayListViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        img_playlist = (ImageView) itemView.findViewById(R.id.img_playlist);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        // The cast requires a RecyclerHeaderPlayList; any other Listable throws a
        // ClassCastException here.
        RecyclerHeaderPlayList item = (RecyclerHeaderPlayList) listable;
        // The title comes only from the string resource, so the item's fields do not affect it.
        title.setText(getString(R.string.header_add_playlist));
    }
}
