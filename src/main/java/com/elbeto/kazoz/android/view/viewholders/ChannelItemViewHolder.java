/*
 * Binds a single channel post. It builds the cover image URL from the post's fields and string
 * resources, loads it with Glide, and fills in the title and a price line in the stored user
 * language. The whole row is made clickable once in the constructor, and each draw stores the
 * current post as the row's tag.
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
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.bumptech.glide.Glide;

public class ChannelItemViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView title, uploadBy;

    public ChannelItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        // Attached once per holder; draw only swaps the tag, so this one listener serves every
        // post later bound here.
        attachClickListener(itemView);

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        ChannelItem item = (ChannelItem) listable;
        prepareImage(item);

    }

    private void prepareImage(ChannelItem item) {
        // Replaced on each bind, so the tag always refers to the post currently shown.
        itemView.setTag(item);
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        String channelChannelID = context.getString(R.string.channel_id);
        context.getString(R.string.arabic_mode);
        String englishCode = context.getString(R.string.english_mode);
        // Posts from the channel given in the channel_id resource, compared ignoring case, use a
        // path that ends with the english_mode segment and then /cover. Other posts put
        // postCoverImage right after "cover" with no slash: channelId 7, creationYear Y, postId 42
        // and postCoverImage .jpg give <domain>/7/Y/42/cover.jpg.
        if (item.channelId.equalsIgnoreCase(channelChannelID)) {
            String url = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId, englishCode);
            loadImage(context, url);
        } else {
            String url = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
            loadImage(context, url);
        }

        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            uploadBy.setText(getString(R.string.by)+item.uploadedBy);
        }
        else {
            title.setText(item.titleEn);
            uploadBy.setText(getString(R.string.by)+item.uploadedBy);
        }

        // Runs after the uploader text above: a cost of exactly "0" replaces it with the free
        // label, and any other cost hides the line, so the line ends up showing either the free
        // label or nothing.
        if (item.postCost.equals("0")) {

            uploadBy.setVisibility(View.VISIBLE);
            uploadBy.setText(context.getResources().getString(R.string.free));
        }else {

            uploadBy.setVisibility(View.GONE);
        }
    }

    private void loadImage(Context context, String iconUrl) {

        // Glide ties the request to this context and places no_image in the view until the bitmap
        // arrives.
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }


}
