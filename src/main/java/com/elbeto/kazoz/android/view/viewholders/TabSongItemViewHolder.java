/*
 * Shows a Song as a rounded cover image and a title in the user's language, with the whole row
 * clickable. draw hands the song to prepareImage, which tags the row with the song, starts an
 * asynchronous Glide load and picks the title field.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.Song;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class TabSongItemViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView title;

    public TabSongItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Song song = (Song) listable;
        prepareImage(song);
    }

    private void prepareImage(Song song) {
        // The tag lets code that holds only the row view get back the Song the row currently
        // shows.
        itemView.setTag(song);
        Context context = itemView.getContext();

        String iconUrl = song.image;

        loadImage(context, iconUrl);

        String lang = PreferencesManager.getUserLang(context);
        // The comparison ignores case. Any other stored language falls back to titleEn, and the
        // stored value must not be null because equalsIgnoreCase is called on it.
        if (lang.equalsIgnoreCase("ar")) {
            title.setText(song.titleAr);
        } else {
            title.setText(song.titleEn);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        // The no_image placeholder shows until the bitmap arrives. Calling into() on the same view
        // replaces any pending load, so a recycled row won't end up with the previous song's
        // cover.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
