/*
 * Shows a VideoItem as a rounded cover image, a title in the user's language and a price label,
 * with the row clickable. prepareImage tags the row with the item and builds the cover path from
 * channel, year, post id and cover suffix. It then starts a Glide load and sets the label from
 * postCost.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class VideoItemViewHolder extends BaseViewHolder {

    private RoundedImageView iconImg;
    private TextView title, uploadBy;

    public VideoItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        VideoItem item = (VideoItem) listable;
        prepareImage(item);
    }

    private void prepareImage(VideoItem item) {

        // Made visible on every bind, because a paid item hides the label and holders are reused.
        uploadBy.setVisibility(View.VISIBLE);
        itemView.setTag(item);
        Context context = itemView.getContext();

        String itemCoverImg = context.getString(R.string.item_cover_image);
        // postCoverImage is appended straight after "cover". For example, base B, channel C, year
        // Y, post P and ".png" give "B/C/Y/P/cover.png".
        String iconUrl = String.format("%s/%s/%s/%s/cover%s", itemCoverImg, item.channelId, item.creationYear, item.postId, item.postCoverImage);
        loadImage(context, iconUrl);

        String lang = PreferencesManager.getUserLang(context);
        if (lang.equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            // The "By: " prefix is literal text here rather than a string resource, and it is the
            // same in both languages.
            uploadBy.setText("By: " + item.uploadedBy);
        } else {
            title.setText(item.titleEn);
            uploadBy.setText("By: " + item.uploadedBy);
        }

        // Overrides the by text: "0" shows the free string, and any other cost hides the label.
        // postCost must be non-null.
        if (item.postCost.equals("0")) {
            uploadBy.setText(context.getResources().getString(R.string.free));
        } else {
            uploadBy.setVisibility(View.GONE);
        }

    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
