/*
 * Binds a trend section header row. It loads the header icon through Glide, picks the Arabic or
 * English title from the stored user language, tints the icon for the PLUS app type, and hides the
 * see-more label on every bind. The constructor looks up the three child views once, and draw
 * assumes the Listable is a HeaderTrend.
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
import com.elbeto.kazoz.android.model.beans.server.HeaderTrend;
import com.bumptech.glide.Glide;

public class HeaderTrendViewHolder extends BaseViewHolder {

    private TextView headerTitle;
    private ImageView headerImg;
    private TextView seemore;
    public HeaderTrendViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        headerTitle = itemView.findViewById(R.id.header_title);
        headerImg = itemView.findViewById(R.id.header_img);
        seemore = itemView.findViewById(R.id.seeMore);
        attachClickListener(itemView,seemore);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        HeaderTrend header = (HeaderTrend) listable;
        Context context = itemView.getContext();

        loadImage(header.iconUrl, context);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            headerTitle.setText(header.titleAr);
        }else {
            headerTitle.setText(header.titleEn);
        }
        // iconUrl must be non-null, because startsWith is called on it. The else branch clears any
        // tint left from an earlier bind, since this holder's views are reused for other rows.
        if (AppUtils.getAppType() == AppType.PLUS && header.iconUrl.startsWith("http")) {
            headerImg.setColorFilter(ContextCompat.getColor(context, R.color.colorPrim), PorterDuff.Mode.MULTIPLY);
        } else {
            headerImg.clearColorFilter();
        }
        seemore.setVisibility(View.GONE);
    }

    private void loadImage(String iconUrl, Context context) {

        // The no_image drawable shows until the icon arrives. The in-memory cache is bypassed, so
        // each bind reads the icon from Glide's disk cache or the network.
        Glide.with(context).load(iconUrl).skipMemoryCache(true).placeholder(R.drawable.no_image).into(headerImg);
    }
}
