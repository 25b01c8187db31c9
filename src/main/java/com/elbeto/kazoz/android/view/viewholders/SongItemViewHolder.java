/*
 * Binds a Song to a row: it tags the row with the song and loads item.img through Glide into the
 * rounded icon, with no_image as the placeholder. The title is nameAr for Arabic users and nameEn
 * otherwise. The whole row is wired to the click callback.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Song;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * SongItemViewHolder
 */
public class SongItemViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView  title;


    public SongItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Song item = (Song) listable;
        prepareImage(item);
    }




    private void prepareImage(Song item) {
        // Setting the tag on every draw lets click handling read the Song now shown in this
        // recycled row.
        itemView.setTag(item);
        Context context = itemView.getContext();
        // img is loaded as given, with no domain or path built around it.
        String iconPath=item.img;
        loadImage(context, iconPath);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
        } else {
            title.setText(item.nameEn);
        }
    }


    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
