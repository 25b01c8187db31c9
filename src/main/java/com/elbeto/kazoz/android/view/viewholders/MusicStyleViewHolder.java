/*
 * Binds a music style tile that can be marked as selected. draw shows or hides the selection
 * overlay from isSelected, then loads the style image and sets the Arabic or English name from the
 * stored user language. It assumes the Listable is a MusicStyle.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.MusicStyle;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class MusicStyleViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView title;
    private RoundedImageView selected_item;

    public MusicStyleViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        selected_item = (RoundedImageView) itemView.findViewById(R.id.selected_item);
        title = (TextView) itemView.findViewById(R.id.title);
        // Unlike the other holders, the row's tag is the selection overlay view, set once here
        // rather than being the bound item set on each draw.
        itemView.setTag(selected_item);
        attachClickListener(itemView);

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        MusicStyle musicStyle = (MusicStyle) listable;

        // Both branches set visibility so a recycled tile does not keep the previous row's
        // selection state.
        if(musicStyle.isSelected == true) {
            selected_item.setVisibility(View.VISIBLE);
        } else {
            selected_item.setVisibility(View.GONE);
        }
        prepare(musicStyle);
    }

    private void prepare(MusicStyle item) {
        Context context = itemView.getContext();
        loadImage(context, item.img);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
        }else {
            title.setText(item.nameEn);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        // The no_image drawable shows until the bitmap arrives.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
