/*
 * Binds a SimilarVideoChannel to a row. The cover comes from a category image path under the
 * videos channel, and the title follows the user's language. The second text line shows a free or
 * points label derived from the price string. Clicks on the whole row go to the callback.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.SimilarVideoChannel;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * SimilarVideoItemViewHolder
 */
public class SimilarVideoItemViewHolder extends BaseViewHolder {
    private RoundedImageView iconImg;
    private TextView title, uploadBy;

    public SimilarVideoItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);
        uploadBy = (TextView) itemView.findViewById(R.id.uploaded_by);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        SimilarVideoChannel item = (SimilarVideoChannel) listable;
        prepare(item);
    }

    private void prepare(SimilarVideoChannel item) {
        itemView.setTag(item);
        Context context = itemView.getContext();
        String domain = context.getString(R.string.item_cover_image);
        // The path uses the VIDEOS channel id rather than any channel field of the item. For
        // example, category 12 gives "<domain>/<videos chid>/category/12.png".
        String iconPath = String.format("%s/%s/%s/%s%s",domain, ChannelType.VIDEOS.chid,"category", item.categoryId,".png");
        loadImage(context, iconPath);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            title.setText(item.arabicTitle);
            // A null price is treated as "0", so it shows the free label. Non-null prices are
            // trimmed first, so " 5 " becomes "5".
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

    /**
     * Integer.parseInt throws NumberFormatException for anything that is not a whole number, such
     * as "2.5" or an empty string. A value of 0 shows the free string, and any other integer,
     * negatives included, shows one_point followed by a space. The "ar" and "en" branches produce
     * the same text, and any other lang value leaves the view as it was.
     */
    private void setPrice(String price, String lang, SimilarVideoChannel item) {
        int priceInt=Integer.parseInt(price);
        switch (lang){
            case "ar":
                if (priceInt==0){
                    uploadBy.setText(getString(R.string.free));
                }else {
                    uploadBy.setText(getString(R.string.one_point) + " ");
                }
                break;
            case "en":
                if (priceInt==0){
                    uploadBy.setText(getString(R.string.free));
                }else {
                    uploadBy.setText(getString(R.string.one_point) + " ");
                }
                break;
        }

    }


    /**
     * Maps a frequency of "1" to daily, "7" to weekly and "14" to the weeks string. Every other
     * value, such as "30", maps to monthly, and a null frequency throws NullPointerException.
     */
    private String getPeriodNameString(String frequency) {
        return frequency.equalsIgnoreCase("1") ? getString(R.string.daily) :
                frequency.equalsIgnoreCase("7") ? getString(R.string.weekly) :
                        frequency.equalsIgnoreCase("14") ? getString(R.string.weeks) :
                                getString(R.string.monthly);
    }

    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(iconImg);
    }

}
