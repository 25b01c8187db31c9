/*
 * Binds a MainSearchItem to a search result row. It tags the row and builds the cover URL from the
 * item-cover domain and the item's channel, year, post and cover-image suffix. It logs that URL,
 * loads it with Glide, and fills the name and uploader lines in the user's language.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * SearchMainViewHolder
 */
public class SearchMainViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView name, auther;
    /**
     * Log tag for the debug line that prints each built cover URL.
     */
    private static final String TAG = ItemViewHolder.class.getSimpleName();


    public SearchMainViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        name = (TextView) itemView.findViewById(R.id.name);
        auther = (TextView) itemView.findViewById(R.id.auther);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        MainSearchItem item = (MainSearchItem) listable;
        prepareImage(item);
    }

    private void prepareImage(MainSearchItem item) {
        itemView.setTag(item);
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        // The suffix follows "cover" directly, so channel 3, year 2016, post 9 and suffix ".png"
        // give "<domain>/3/2016/9/cover.png".
        String iconPath = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
        Log.d(TAG, iconPath);
        loadImage(context, iconPath);
        // The Arabic branch joins the "by" text and uploadedBy with no space, while the other
        // branch puts one space between them.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            name.setText(item.titleAr);
            auther.setText(getString(R.string.by) + item.uploadedBy);
        } else {
            name.setText(item.titleEn);
            auther.setText(getString(R.string.by) + " " + item.uploadedBy);
        }
        // When the app type is PLUS the uploader line is hidden; any other type shows it.
        auther.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);
    }

    private void loadImage(Context context, String iconUrl) {
        // Glide shows no_image while loading, then puts the bitmap into the rounded view
        // unchanged.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
