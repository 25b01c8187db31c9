/*
 * Binds a Country row by showing its localized name and loading its flag image from a URL into a
 * circular image view. The whole row is registered for clicks.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;

public class CountryViewHolder extends BaseViewHolder {

    private CustomTextView txtTitle;
    private CircularImageView imgIcon;

    public CountryViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        txtTitle = (CustomTextView) itemView.findViewById(R.id.txt_title);
        imgIcon = (CircularImageView) itemView.findViewById(R.id.img_icon);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        Country country = (Country) listable;
        // The name is resolved through the item using the view's context, so the text follows
        // whatever language that lookup picks.
        txtTitle.setText(country.getCountryName(itemView.getContext()));

        loadImage(itemView.getContext(), country.flagImage);
    }

    /**
     * Glide decodes the URL as a bitmap into imgIcon and shows no_image until it arrives. Because
     * the view is reused, each bind starts a new request for the same target.
     */
    private void loadImage(Context context, String iconUrl) {

        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(imgIcon);
    }
}
