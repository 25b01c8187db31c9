/*
 * Binds a favourite video row. It loads the thumbnail URL with Glide into a rounded image, then
 * fills the title and category in Arabic or English based on the saved user language. The whole
 * row is registered for clicks in the constructor, so draw only refreshes content.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Video;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class FavoriteVideoItemViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView title, categoryName;

    public FavoriteVideoItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        categoryName = (TextView) itemView.findViewById(R.id.category_name);

        attachClickListener(itemView);
    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Video favoriteVideo = (Video) listable;
        prepareImage(favoriteVideo);


    }

    private void prepareImage(Video video) {

        Context context = itemView.getContext();


        loadImage(context, video.img);


        // Only the code "ar", compared ignoring case, selects the Arabic fields. Any other
        // language value, for example "fr", falls back to the English name and category.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(video.nameAr);
            categoryName.setText(video.categoryAr);
        } else {
            title.setText(video.nameEn);
            categoryName.setText(video.categoryEn);

        }

    }


    /**
     * Loads the image as a bitmap with the no_image placeholder; each bind issues a fresh request
     * into the same reused view.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into((iconImg));
    }


}
