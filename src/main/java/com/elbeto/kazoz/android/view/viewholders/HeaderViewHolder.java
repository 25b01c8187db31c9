/*
 * Binds a section header row. draw loads the icon, sets see-more visibility from hideSeeMore, and
 * picks the Arabic or English title from the stored user language. An icon is either an http URL
 * or the name of a drawable bundled in the app. loadImage resolves such names to resource ids and
 * also chooses the tint. draw assumes the Listable is a Header.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.components.KazozApplication;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.bumptech.glide.Glide;

public class HeaderViewHolder extends BaseViewHolder {

    private TextView headerTitle;
    private ImageView headerImg;
    private TextView seemore;
    public HeaderViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        headerTitle = (TextView) itemView.findViewById(R.id.header_title);
        headerImg = (ImageView) itemView.findViewById(R.id.header_img);
        seemore = (TextView) itemView.findViewById(R.id.seeMore);
        attachClickListener(itemView,seemore);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        Header header = (Header) listable;
        Context context = itemView.getContext();

        loadImage(header.iconUrl, context);
        // Visibility is set in both branches because a recycled holder may still carry the other
        // state from its previous row.
        if(header.hideSeeMore){
            seemore.setVisibility(View.GONE);
        }else {
            seemore.setVisibility(View.VISIBLE);
        }
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            headerTitle.setText(header.titleAr);
        }else {
            headerTitle.setText(header.titleEn);
        }

    }

    /**
     * iconUrl must be non-null. A name such as ic_music becomes the id of drawable ic_music in the
     * app package, and Glide loads that id as a resource.
     */
    private void loadImage(String iconUrl, Context context) {
        // Non-http icon names refer to local drawable resources
        Glide.with(context)
                .load(iconUrl.startsWith("http") ? iconUrl : (KazozApplication.getInstance().getResources().getIdentifier(iconUrl,
                        "drawable", KazozApplication.getInstance().getPackageName())) ).into(headerImg);

                // Only remote icons are tinted, and only when the app type is not ZOOM. Clearing
                // the filter otherwise removes a tint left on the view by an earlier bind.
                if (AppUtils.getAppType() != AppType.ZOOM && iconUrl.startsWith("http")) {
                    headerImg.setColorFilter(ContextCompat.getColor(context, R.color.colorPrim), PorterDuff.Mode.MULTIPLY);
                } else {
                    headerImg.clearColorFilter();
                }

    }
}
