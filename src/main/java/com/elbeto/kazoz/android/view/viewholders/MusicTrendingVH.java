/*
 * Binds a trending music row. draw tags the row with its MusicTrendingItem, loads a cover built
 * from the item's ids, and sets the title in the stored user language. The uploaded_by label is
 * shown only as a free marker. It assumes the Listable is a MusicTrendingItem.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingItem;
import com.bumptech.glide.Glide;

public class MusicTrendingVH extends BaseViewHolder {

    private ImageView iconImg;
    private TextView title;
    private TextView uploadBy;


    public MusicTrendingVH(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = itemView.findViewById(R.id.iconImg);
        title = itemView.findViewById(R.id.title);
        uploadBy = itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        MusicTrendingItem item = (MusicTrendingItem) listable;
        prepareImage(item);
    }

    private void prepareImage(MusicTrendingItem item) {
        itemView.setTag(item);
        Context context = itemView.getContext();

        String domain = context.getString(R.string.item_cover_image);
        String channelChannelID = context.getString(R.string.channel_id);
        String arabic_mode = context.getString(R.string.arabic_mode);
        String english_mode = context.getString(R.string.english_mode);
        // channelId must be non-null. A match with the channel_id resource gives
        // D/7/Y/42/<english_mode>/cover whatever the user language. Other channels append
        // postCoverImage after "cover", so "X" gives D/7/Y/42/coverX.
        if (item.channelId.equalsIgnoreCase(channelChannelID)) {
            String url = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId,english_mode);
            loadImage(context, url);
        } else {
            String url = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
            loadImage(context, url);
        }

        // The uploader text is the same in both branches; only the title depends on the language.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            uploadBy.setText(getString(R.string.by)+item.uploadedBy);
        }else {
            title.setText(item.titleEn);
            uploadBy.setText(getString(R.string.by)+item.uploadedBy);
        }

        // postCost must be non-null here, since equals is called on it. A cost of "0" replaces the
        // uploader text with the free string and shows it; any other cost hides the label.
        if(item.postCost.equals("0")) {
            uploadBy.setText(context.getResources().getString(R.string.free));
            uploadBy.setVisibility(View.VISIBLE);
        }else {
            uploadBy.setVisibility(View.GONE);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
