/*
 * Shows a VideoChannelCat as an image, a title in the user's language and a price label, with the
 * row clickable. Items whose channelId is "29" are drawn as posts: the cover is built from
 * channel, year and post id, and the cost comes from postCost. All other items are drawn as
 * categories: they get a category image, and their cost comes from price through setPrice.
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
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.bumptech.glide.Glide;

public class VideoChannelCatViewHolder extends BaseViewHolder {
    private static final String TAG = ItemViewHolder.class.getSimpleName();

    private ImageView iconImg;
    private TextView title, uploadBy;

    public VideoChannelCatViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        VideoChannelCat item = (VideoChannelCat) listable;
        prepareImage(item);
    }

    private void prepareImage(VideoChannelCat item) {

        itemView.setTag(item);
        // Reset first, since both branches below may hide the label for a paid item.
        uploadBy.setVisibility(View.VISIBLE);

        // The null check comes first, so an item without a channelId goes to the category branch
        // instead of throwing.
        if (item.channelId != null && item.channelId.equals("29")) {

            Context context = itemView.getContext();

            String itemCoverImg = context.getString(R.string.item_cover_image);
            String channelID = context.getString(R.string.channel_id);
            context.getString(R.string.arabic_mode);
            String englishLang = context.getString(R.string.english_mode);

            String iconUrl;
            // Compares against the channel_id string resource. A match builds a cover path ending
            // in the english_mode segment and "/cover"; any other value appends postCoverImage
            // straight after "cover".
            if (item.channelId.equalsIgnoreCase(channelID)) {
                iconUrl = String.format("%s/%s/%s/%s/%s/cover", itemCoverImg, item.channelId, item.creationYear, item.postId, englishLang);
                loadImage(context, iconUrl);
            } else {
                // For example, base B, channel 29, year Y, post P and postCoverImage ".jpg" give
                // "B/29/Y/P/cover.jpg".
                iconUrl = String.format("%s/%s/%s/%s/cover%s", itemCoverImg, item.channelId, item.creationYear, item.postId, item.postCoverImage);
                loadImage(context, iconUrl);
            }

            // Both languages prefix uploadedBy with the by string; only the title field differs.
            String lang = PreferencesManager.getUserLang(context);
            if (lang.equalsIgnoreCase("ar")) {
                title.setText(item.titleAr);
                uploadBy.setText(getString(R.string.by) + item.uploadedBy);
            } else {
                title.setText(item.titleEn);
                uploadBy.setText(getString(R.string.by) + item.uploadedBy);
            }

            // Runs last, so it decides the label: a cost of "0" replaces the by text with the free
            // string, and any other cost hides the label. postCost must be non-null.
            if (item.postCost.equals("0")) {
                uploadBy.setText(context.getResources().getString(R.string.free));
            } else {
                uploadBy.setVisibility(View.GONE);
            }

        } else {

            Context context = itemView.getContext();
            String itemCoverImg = context.getString(R.string.item_cover_image);

            // Builds base/videos-channel-id/category/categoryId.png, the same path shape
            // VideoChannelItemViewHolder uses for a channel's id.
            String iconUrl = String.format("%s/%s/%s/%s%s", itemCoverImg, ChannelType.VIDEOS.chid, "category", item.categoryId, ".png");
            loadImage(context, iconUrl);

            String lang = PreferencesManager.getUserLang(context);
            if (lang.equalsIgnoreCase("ar")) {
                title.setText(item.arabicTitle);
                // A missing price counts as "0", so the item shows as free. A present price is
                // trimmed so that parseInt in setPrice accepts padded values.
                if (item.price != null) {
                    String price = item.price.trim();
                    setPrice(price, "ar", item);
                } else {
                    setPrice("0", "ar", item);
                }
            } else {
                title.setText(item.englishTitle);
                if (item.price != null) {
                    String price = item.price.trim();
                    setPrice(price, "en", item);
                } else {
                    setPrice("0", "en", item);
                }
            }

        }
    }

    /**
     * price must be an integer string, or parseInt throws NumberFormatException. Both language
     * cases act the same: zero shows the free string and anything else hides the label. Any other
     * language code changes nothing.
     */
    private void setPrice(String price, String en, VideoChannelCat item) {
        int p = Integer.parseInt(price);

        switch (en) {
            case "ar":
                if (p == 0) {
                    uploadBy.setText(getString(R.string.free));
                } else {
                    uploadBy.setVisibility(View.GONE);
                }
                break;
            case "en":
                if (p == 0) {
                    uploadBy.setText(getString(R.string.free));
                } else {
                    uploadBy.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Maps a period in days to a label, ignoring case: "1" gives daily, "7" weekly, "14" the weeks
     * string, and anything else monthly.
     */
    private String getPeriodNameString(String t) {
        if (t.equalsIgnoreCase("1"))
            return getString(R.string.daily);
        else if (t.equalsIgnoreCase("7"))
            return getString(R.string.weekly);
        else if (t.equalsIgnoreCase("14")) {
            return getString(R.string.weeks);
        } else {
            return getString(R.string.monthly);
        }
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }
}
