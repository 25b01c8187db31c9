/*
 * Binds an Artist cell with a rounded picture and a localized name. draw tags the row with the
 * artist, sets the name from nameAr or nameEn according to the saved user language, and starts a
 * Glide bitmap load of the img URL. The loaded bitmap passes through a custom
 * BitmapImageViewTarget that wraps it in a RoundedBitmapDrawable before it reaches the
 * RoundedImageView, and the whole row is registered with attachClickListener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Artist;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class ArtistsViewHolder extends BaseViewHolder {
    private RoundedImageView iconImg;
    private TextView title;

    public ArtistsViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);

        iconImg = (RoundedImageView) itemView.findViewById(R.id.iconImg);
        title = (TextView) itemView.findViewById(R.id.title);

        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);
        Artist item = (Artist) object;
        prepareItem(item);
    }

    private void prepareItem(final Artist item) {
        itemView.setTag(item);

        final Context mContext = itemView.getContext();

        String iconUrl = item.img;
        loadImage(mContext, iconUrl);
        if(PreferencesManager.getUserLang(mContext).equalsIgnoreCase("ar")) {
            title.setText(item.nameAr);
        }else{
            title.setText(item.nameEn);
        }


    }

    /**
     * context is final because the anonymous target below reads it when the bitmap arrives, after
     * this method has returned.
     */
    private void loadImage(final Context context, String iconUrl) {
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(new BitmapImageViewTarget(iconImg) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.img_round));
                        iconImg.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
