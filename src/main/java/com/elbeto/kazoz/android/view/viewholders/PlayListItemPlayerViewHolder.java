/*
 * Binds a PlayListItemPlayer to a player-list row. draw casts the item, and prepareImage tags the
 * row, loads the cover through Glide and fills the title and author line. The title language
 * follows the stored user language, and the title is drawn white on every draw. The author line is
 * hidden for the PLUS app type. The whole row is the only view handed to attachClickListener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.PlayListItemPlayer;
import com.bumptech.glide.Glide;

public class PlayListItemPlayerViewHolder extends BaseViewHolder {

    private TextView title, uploadBy;
    private ImageView iconImg;


    public PlayListItemPlayerViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PlayListItemPlayer item = (PlayListItemPlayer) listable;
        prepareImage(item);
    }

    private void prepareImage(PlayListItemPlayer item) {
        // The row's tag carries the bound item for code that holds only the view.
        itemView.setTag(item);
        Context context = itemView.getContext();
        loadImage(context, item.img);
        // "ar" in any case selects nameAr; every other language value selects nameEn.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
            uploadBy.setText(getString(R.string.by) + item.autherName);
        } else {
            title.setText(item.nameEn);
            uploadBy.setText(getString(R.string.by) + item.autherName);
        }
        // White is applied on every draw whatever the item holds, unlike the playlist row, which
        // picks the colour per item.
        title.setTextColor(Color.WHITE);
        uploadBy.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);

    }

    private void loadImage(final Context context, String iconUrl) {

        // no_image shows in iconImg until the bitmap arrives.
        Glide.with(context).load(iconUrl).asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }


}
