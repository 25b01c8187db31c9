/*
 * Binds a favourite music row. It builds the cover image URL from string resources and item
 * fields, loads it with Glide, and picks the Arabic or English title from the saved user language.
 * Unlike the sibling holders, click registration happens inside draw, right after the item is
 * stored as the row tag, so it repeats on every bind.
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
import com.elbeto.kazoz.android.model.beans.server.FavouriteMusicItem;
import com.bumptech.glide.Glide;

public class FavouriteMusicItemViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView title;

    public FavouriteMusicItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);


    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        FavouriteMusicItem favouriteMusicItem = (FavouriteMusicItem) listable;
        prepareImage(favouriteMusicItem);


    }

    private void prepareImage(FavouriteMusicItem item) {

        itemView.setTag(item);
        // The tag set just before this call ties the click to the item currently bound to the row.
        attachClickListener(itemView);

        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        String channelChannelID = context.getString(R.string.channel_id);
        String arabic_mode = context.getString(R.string.arabic_mode);
        String english_mode = context.getString(R.string.english_mode);


        // Items whose channel matches R.string.channel_id get a URL that ends with the
        // english_mode segment followed by /cover. All others append postCoverImage directly after
        // "cover"; for example, domain "D", channel "c", year "y", post "p" and postCoverImage "x"
        // give "D/c/y/p/coverx". A null channelId would throw at this comparison.
        if (item.channelId.equalsIgnoreCase(channelChannelID)) {

            String url = String.format("%s/%s/%s/%s/%s/cover", domain,
                    item.channelId,
                    item.creationYear,
                    item.postId,
                    english_mode);

            loadImage(context, url);
        } else {
            String url = String.format("%s/%s/%s/%s/cover%s", domain,
                    item.channelId,
                    item.creationYear,
                    item.postId,
                    item.postCoverImage);

            loadImage(context, url);


        }


        // The same language rule applies: only "ar", ignoring case, shows titleAr, and any other
        // value shows titleEn.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.titleAr);
        } else {
            title.setText(item.titleEn);

        }

    }


    private void loadImage(Context context, String iconUrl) {


        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into((iconImg));
    }

}
