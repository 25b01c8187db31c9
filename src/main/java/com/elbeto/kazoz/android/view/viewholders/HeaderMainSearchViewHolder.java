/*
 * Binds a search results section header. The title comes from a string resource id on the item,
 * and the image URL is built from the cover image domain and the channel id. No click handling is
 * attached. In the PLUS app type, a URL starting with http gets the primary colour tint.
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
import com.elbeto.kazoz.android.model.beans.apps.HeaderMainSearch;
import com.bumptech.glide.Glide;

public class HeaderMainSearchViewHolder extends BaseViewHolder {

    private ImageView headerImg;
    private TextView headerTitle;

    public HeaderMainSearchViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        headerTitle = (TextView) itemView.findViewById(R.id.header_title);
        headerImg = (ImageView) itemView.findViewById(R.id.header_img);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Context context = itemView.getContext();
        HeaderMainSearch headerMainSearch = (HeaderMainSearch) listable;
        // title holds a string resource id, which is resolved through the base class getString.
        headerTitle.setText(getString(headerMainSearch.title));
        String domain = context.getString(R.string.item_cover_image);

        // The channel id is used twice, as both the folder and the file name. For example, domain
        // "D" with channel "c" gives "D/c/c.png".
        String url = String.format("%s/%s/%s.png", domain, headerMainSearch.channelId, headerMainSearch.channelId);
        loadImage(url, context);
        // The URL always begins with the domain resource, so whether the tint applies depends on
        // that resource and on the app type, not on the item.
        if (AppUtils.getAppType() == AppType.PLUS && url.startsWith("http"))
            headerImg.setColorFilter(ContextCompat.getColor(context, R.color.colorPrim), PorterDuff.Mode.MULTIPLY);

    }


    private void loadImage(String iconUrl, Context context) {
        Glide.with(context)
                .load(iconUrl)
                .placeholder(R.drawable.no_image)
                .into(headerImg);

    }
}
