/*
 * Binds a general content item row. draw tags the row with its Item, picks a cover image URL, and
 * fills the uploader and title labels for the stored user language. It then decides whether the
 * uploader label is shown at all. Radio items take their image from radioImage and never show the
 * free label. It assumes the Listable is an Item.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.bumptech.glide.Glide;

public class ItemViewHolder extends BaseViewHolder {

    private static final String TAG = ItemViewHolder.class.getSimpleName();

    private ImageView iconImg;
    private TextView title;
    private TextView uploadBy;


    public ItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        Item item = (Item) listable;
        prepareImage(item);
    }

    private void prepareImage(Item item) {
        itemView.setTag(item);
        Context context = itemView.getContext();

        String domain = context.getString(R.string.item_cover_image);
        String channelChannelID = context.getString(R.string.channel_id);
        String arabic_mode = context.getString(R.string.arabic_mode);
        String english_mode = context.getString(R.string.english_mode);
        String url;
        // channelId must be non-null. A case-insensitive match with the channel_id resource gives
        // a folder path such as D/7/Y/42/<english_mode>/cover. Other channels give D/7/Y/42/coverX
        // for postCoverImage "X".
        if (item.channelId.equalsIgnoreCase(channelChannelID)) {
            url = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId,english_mode);
        } else {
            url = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
        }

        // The radio image overrides whichever cover URL was built above.
        if (item.getChannelType() == ChannelType.RADIO){
            url = item.radioImage;
        }

        loadImage(context, url);

        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            // Channel 37 reads the language-specific uploader field, and other channels use the
            // shared uploadedBy field. Both prefixes are fixed literals, not string resources.
            if (item.channelId.equalsIgnoreCase("37")){
                uploadBy.setText("من قبل: " + item.uploadedByAr);
            } else {
                uploadBy.setText("من قبل: " + item.uploadedBy);
            }

            // When the localized title is null, the localized name is shown instead.
            title.setText((item.titleAr == null) ? item.nameAr : item.titleAr);
        }else {
            if (item.channelId.equalsIgnoreCase("37")){
                uploadBy.setText("By: " + item.uploadedByEn);
            } else {
                uploadBy.setText("By: " + item.uploadedBy);
            }

            title.setText((item.titleEn==null) ? item.nameEn : item.titleEn);
        }

        // The label is shown, with the free string, only for a non-radio item whose postCost is
        // exactly "0". Otherwise it is hidden, so the uploader text set above stays invisible.
        if(item.postCost != null && item.postCost.equals("0") && item.getChannelType() != ChannelType.RADIO) {
            uploadBy.setText(context.getResources().getString(R.string.free));
            uploadBy.setVisibility(View.VISIBLE);
        } else {
            uploadBy.setVisibility(View.GONE);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
