/*
 * Binds a MainSearchItem to a row used for adding search results to a playlist. draw tags the row,
 * prepare loads the cover and fills the name and uploader, and then the add control is updated
 * from the item's add state. Only the add control, not the whole row, is wired to the click
 * callback.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.view.custom.Linear;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * SearchPlayListViewHolder
 */
public class SearchPlayListViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView name, auther;
    private Linear add;


    public SearchPlayListViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (com.github.siyamed.shapeimageview.RoundedImageView) itemView.findViewById(R.id.iconImg);
        name = (TextView) itemView.findViewById(R.id.name);
        auther = (TextView) itemView.findViewById(R.id.auther);
        add = (Linear) itemView.findViewById(R.id.add);
        // Clicks elsewhere on the row are not sent to the callback.
        attachClickListener(add);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        MainSearchItem item = (MainSearchItem) listable;
        itemView.setTag(item);
        prepare(item);
        // Runs after prepare and passes both isAddChecked() and addValue, so the control shows the
        // item's current add state each time the row is redrawn.
        add.setActive(item.isAddChecked(),item.addValue);
    }

    private void prepare(MainSearchItem item) {
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        // Uses the same cover layout as the main search row: domain, channel, year, post, then
        // "cover" followed directly by postCoverImage.
        String iconPath = String.format("%s/%s/%s/%s/cover%s",domain,item.channelId,item.creationYear,item.postId,item.postCoverImage);
        loadImage(context,iconPath);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            name.setText(item.titleAr);
        } else {
            name.setText(item.titleEn);
        }
        // When the app type is PLUS the author view is hidden and its text left alone. Otherwise
        // it gets the "by" text, a space and uploadedBy through String.format, and its visibility
        // is not touched here.
        if (AppUtils.getAppType()== AppType.PLUS){
            auther.setVisibility(View.GONE);
        }else {
            auther.setText(String.format("%s %s", getString(R.string.by), item.uploadedBy));
        }

    }

    private void loadImage(final Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }

}
