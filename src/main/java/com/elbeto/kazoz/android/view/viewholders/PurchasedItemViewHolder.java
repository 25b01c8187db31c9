/*
 * Fills one purchased-item row with its title, author line, date and a cover image loaded through
 * Glide. The constructor looks up the four views and attaches the click callback to the whole row.
 * draw casts the Listable to PurchasedItem and passes it to prepare. prepare first clears the
 * texts, then picks a branch. Channel "29" shows the channel name and the channel's own image.
 * Every other channel builds a cover URL under the domain held in the item_cover_image string
 * resource and shows a post title, author and date.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.bumptech.glide.Glide;

public class PurchasedItemViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView item_name, item_auther, item_date;



    public PurchasedItemViewHolder(View itemView, final OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        item_name = (TextView) itemView.findViewById(R.id.item_name);
        item_auther = (TextView) itemView.findViewById(R.id.item_auther);
        item_date = (TextView) itemView.findViewById(R.id.item_date);
        attachClickListener(itemView);

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        PurchasedItem item = (PurchasedItem) listable;
        prepare(item);
    }

    private void prepare(PurchasedItem item) {
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);

        // Recycled rows keep old text, so all three fields are blanked first; in the channel "29"
        // branch the author and date stay empty.
        item_name.setText("");
        item_auther.setText("");
        item_date.setText("");

        // channelId is compared as text and must not be null, or equalsIgnoreCase throws a
        // NullPointerException.
        if (item.channelId.equalsIgnoreCase("29")) {

            if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
                item_name.setText(item.nameAr);
            } else {
                item_name.setText(item.nameEn);
            }
            Glide.with(context).load(item.channelImage).asBitmap().placeholder(R.drawable.no_image).into(iconImg);

        } else {
            if (!item.channelId.equals("35")) {
                // Example: domain D, channelId "12", yoc Y, postId "40" and postCoverImage ".jpg"
                // give D/12/Y/40/cover.jpg, because postCoverImage is appended directly after
                // "cover".
                String iconUrl = String.format("%s/%s/%s/%s/cover%s", domain,
                        item.channelId, item.yoc, item.postId, item.postCoverImage);
                loadImage(context, iconUrl);
            } else {
                // Channel "35" puts the user's language code in place of postCoverImage and ends
                // the URL with "cover". For example, Arabic gives D/35/Y/40/ar/cover, and any
                // other language uses "en".
                if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {

                    String iconUrl = String.format("%s/%s/%s/%s/%s/cover", domain,
                            item.channelId, item.yoc, item.postId, "ar");
                    loadImage(context, iconUrl);

                } else {
                    String iconUrl = String.format("%s/%s/%s/%s/%s/cover", domain,
                            item.channelId, item.yoc, item.postId, "en");
                    loadImage(context, iconUrl);
                }

            }

            // The title follows the user language. The date is written only when the channel is
            // not "35", so for that channel it stays blank from the reset above.
            if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
                item_name.setText(item.titleAr);
                item_auther.setText(getString(R.string.by) + item.ownerName);
                if (!item.channelId.equals("35"))
                    item_date.setText(getString(R.string.date) + AppUtils.convertTimeStampTodate(item.requestDate));

            } else {
                item_name.setText(item.titleEn);
                item_auther.setText(getString(R.string.by) + item.ownerName);
                if (!item.channelId.equals("35"))
                    item_date.setText(getString(R.string.date) + AppUtils.convertTimeStampTodate(item.requestDate));

            }

            // The author line is hidden when the app type is PLUS and shown otherwise.
            item_auther.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);

        }


    }

    /**
     * Shared by both URL forms: Glide loads the URL as a bitmap into iconImg and shows no_image
     * until the load completes.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);

    }
}
