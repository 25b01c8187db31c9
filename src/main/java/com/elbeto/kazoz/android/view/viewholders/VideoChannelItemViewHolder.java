/*
 * Shows a VideoChannel as a category image and a name in the user's language, with the row
 * clickable. prepare builds the image path from the VIDEOS channel id and the item's id, starts a
 * Glide load and picks nameAr or nameEn.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.VideoChannel;
import com.bumptech.glide.Glide;

public class VideoChannelItemViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView title;

    public VideoChannelItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        VideoChannel item = (VideoChannel) listable;
        prepare(item);
    }

    private void prepare(VideoChannel item) {
        Context context = itemView.getContext();
        String itemCoverImg = context.getString(R.string.item_cover_image);
        // For example, base B, channel id C and item id 12 give "B/C/category/12.png".
        String iconUrl = String.format("%s/%s/category/%s.png", itemCoverImg, ChannelType.VIDEOS.chid, item.id);
        loadImage(context, iconUrl);
        String lang = PreferencesManager.getUserLang(context);
        // Only "ar", compared ignoring case, chooses nameAr; every other language shows nameEn.
        // The stored language must not be null.
        if (lang.equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
        } else {
            title.setText(item.nameEn);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        // The no_image placeholder shows until Glide delivers the bitmap. A new into() on the same
        // view cancels the previous row's pending load.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
