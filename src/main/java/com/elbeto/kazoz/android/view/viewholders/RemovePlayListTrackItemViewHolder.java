/*
 * Binds a Track to a playlist row. The constructor finds the icon and two text views and makes the
 * whole row clickable. draw tags the row with the Track and writes its author and
 * language-specific name; the icon view is looked up but not filled here.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Track;

/**
 * RemovePlayListTrackItemViewHolder
 */
public class RemovePlayListTrackItemViewHolder extends BaseViewHolder {
    private ImageView iconImg;
    private TextView artist,albume_title;


    public RemovePlayListTrackItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        artist = (TextView) itemView.findViewById(R.id.artist);
        albume_title = (TextView) itemView.findViewById(R.id.albume_title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Track item = (Track) listable;
        // Tagging on every draw keeps the row's tag in step with the Track now shown after
        // recycling.
        itemView.setTag(item);
        prepare(item);
    }

    private void prepare(Track item) {
        // Only the name depends on language: "ar" picks nameAr and any other value picks nameEn.
        // autherName is shown either way.
        if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
             artist.setText(item.autherName);
            albume_title.setText(item.nameAr);

        } else {
            artist.setText(item.autherName);
            albume_title.setText(item.nameEn);

        }
    }
}
