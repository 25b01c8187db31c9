/*
 * Binds a Match to a related-item row. draw casts the item, and prepareImage tags the row with it
 * and builds a cover-image URL from string resources and the match's fields. That URL is loaded
 * through Glide with rounded corners, and the title and uploader text are filled in the user's
 * language. Clicks anywhere on the row go through the callback passed to the base class.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Match;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * RelatedItemsViewHolder
 */
public class RelatedItemsViewHolder extends BaseViewHolder  {

    private RoundedImageView iconImg;
    private TextView title, uploadBy;


    /**
     * Looks up the rounded icon, title and uploader views once per holder, so each later draw only
     * sets their content, then makes the whole row clickable.
     */
    public RelatedItemsViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        // The cast throws ClassCastException if the adapter hands this holder anything other than
        // a Match.
        Match item = (Match) listable;
        prepareImage(item);
    }


    private void prepareImage(Match item) {
        // The tag lets click handling read back the Match shown in this row; it is set again on
        // every draw because holders are recycled.
        itemView.setTag(item);
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        String channelID = context.getString(R.string.music_channel_id);
        String stringAr = context.getString(R.string.arabic_mode);
        String stringEn = context.getString(R.string.english_mode);
        // Matches outside the music channel get a path ending in the English-mode string and
        // "/cover". Music-channel matches append postCoverImage straight after "cover": channel 3,
        // year 2017, post 42 and image ".jpg" give "<domain>/3/2017/42/cover.jpg".
        if (!item.channelId.equalsIgnoreCase(channelID)) {
            String iconPath = String.format("%s/%s/%s/%s/%s/cover", domain, item.channelId, item.creationYear, item.postId, stringEn);
            loadImage(context, iconPath);
        } else {
            String iconPath = String.format("%s/%s/%s/%s/cover%s", domain, item.channelId, item.creationYear, item.postId, item.postCoverImage);
            loadImage(context, iconPath);
        }
        // Arabic users get titleAr and everyone else gets titleEn. The uploader line is the "by"
        // text plus uploadedBy with no space in both branches.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
            uploadBy.setText(getString(R.string.by) + item.uploadedBy);
        } else {
            title.setText(item.titleEn);
            uploadBy.setText(getString(R.string.by) + item.uploadedBy);
        }
        // When the app type is PLUS the uploader line is hidden; otherwise it is set visible
        // again, which matters for a recycled row.
        uploadBy.setVisibility(AppUtils.getAppType() == AppType.PLUS ?
                View.GONE : View.VISIBLE);
    }



    private void loadImage(final Context context, String iconUrl) {
        // Glide shows no_image until the bitmap arrives. setResource then wraps the bitmap in a
        // RoundedBitmapDrawable whose corner radius is the img_round dimension, instead of setting
        // the raw bitmap.
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(new BitmapImageViewTarget(iconImg) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.img_round));
                iconImg.setImageDrawable(circularBitmapDrawable);
            }
        });
    }


}
