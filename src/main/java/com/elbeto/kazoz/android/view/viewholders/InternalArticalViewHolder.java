/*
 * Binds an article row. draw tags the row with its ArticalItem, loads the article image into a
 * rounded image view, and shows the title as given, with no language choice. It assumes the
 * Listable is an ArticalItem.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.ArticalItem;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class InternalArticalViewHolder extends BaseViewHolder {


    private RoundedImageView iconImg;
    private TextView title;


    public InternalArticalViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        ArticalItem item = (ArticalItem) listable;
        prepareImage(item);
    }

    private void prepareImage(ArticalItem item) {
        // Tagging the row with the item replaces whatever item a recycled holder carried before.
        itemView.setTag(item);
        Context context = itemView.getContext();


        String url = item.image;

        loadImage(context, url);
        title.setText(item.title);

    }

    private void loadImage(Context context, String iconUrl) {
        // Loads the image as a bitmap, with the no_image drawable shown until it arrives.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
