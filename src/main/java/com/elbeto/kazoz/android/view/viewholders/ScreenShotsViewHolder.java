/*
 * Loads one screenshot image into a rounded image view. draw casts to ScreenShots and passes its
 * iconUrl straight to Glide, with no_image as the placeholder. Only the image view, not the whole
 * row, is wired to the click callback.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.ScreenShots;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * ScreenShotsViewHolder
 */
public class ScreenShotsViewHolder extends BaseViewHolder {

    private RoundedImageView screenshots;

    public ScreenShotsViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        screenshots = (RoundedImageView) itemView.findViewById(R.id.screenshots);
        attachClickListener(screenshots);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ScreenShots item = (ScreenShots) listable;
        prepareImage(item);
    }

    private void prepareImage(ScreenShots item) {
        Context context = itemView.getContext();
       // The URL is used as given, with no domain or path built around it.
       String iconPath = item.iconUrl;
        loadImage(iconPath,context);

    }
    private void loadImage(String iconUrl,Context context) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(screenshots);
    }
}
