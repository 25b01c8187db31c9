/*
 * Binds a video channel header. It loads the header image with Glide, shows the Arabic or English
 * title based on the saved user language, and makes only the "see more" text clickable. In the
 * PLUS app type, images whose URL starts with http are tinted with the primary colour. Otherwise,
 * any tint left from an earlier bind is cleared.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.HeaderChannelVideo;
import com.bumptech.glide.Glide;

public class HeaderChannelVideoViewHolder extends BaseViewHolder {

    private ImageView headerImg;
    private TextView headerTitle, seemore;

    public HeaderChannelVideoViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        headerTitle = (TextView) itemView.findViewById(R.id.header_title);
        headerImg = (ImageView) itemView.findViewById(R.id.header_img);
        seemore = (TextView) itemView.findViewById(R.id.seeMore);

        attachClickListener(seemore);

    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        HeaderChannelVideo headerChannelVideo = (HeaderChannelVideo) listable;
        Context context = itemView.getContext();
        loadImage(headerChannelVideo.iconUrl, context);


        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            headerTitle.setText(headerChannelVideo.titleAr);
        } else {
            headerTitle.setText(headerChannelVideo.titleEn);

        }


        // startsWith("http") matches both http and https URLs. The check runs only in the PLUS app
        // type, where a null iconUrl would throw. The else branch clears a filter that a previous
        // item may have left on this reused image view.
        if (AppUtils.getAppType() == AppType.PLUS && headerChannelVideo.iconUrl.startsWith("http"))
            headerImg.setColorFilter(ContextCompat.getColor(context, R.color.colorPrim), PorterDuff.Mode.MULTIPLY);
        else
            headerImg.clearColorFilter();

    }



    /**
     * Without asBitmap, Glide chooses the decoded type itself; no_image is shown while the load
     * runs.
     */
    private void loadImage(String iconUrl, Context context) {
        Glide.with(context)
                .load(iconUrl)
                .placeholder(R.drawable.no_image)
                .into(headerImg);

    }
}
