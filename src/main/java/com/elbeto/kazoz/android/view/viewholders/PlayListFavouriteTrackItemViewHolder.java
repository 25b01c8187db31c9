/*
 * Binds a Track to a playlist-favourite row with a rounded cover, a name, an author line and an
 * add toggle. draw tags the row with the track and lets prepare load the image and set the
 * localized text. It then sets the add control from the track's checked flag and addValue. The
 * image load goes through a BitmapImageViewTarget, so the decoded bitmap is wrapped in a rounded
 * drawable before it is shown. Only the add control is handed to attachClickListener.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.custom.Linear;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class PlayListFavouriteTrackItemViewHolder extends BaseViewHolder {

    private TextView track_name, track_auther;
    private ImageView iconImg;
    private Linear add;

    public PlayListFavouriteTrackItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        track_name = (TextView) itemView.findViewById(R.id.track_name);
        track_auther = (TextView) itemView.findViewById(R.id.track_auther);
        add = (Linear) itemView.findViewById(R.id.add);

        attachClickListener(add);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Track track = (Track) listable;
        itemView.setTag(track);
        prepare(track);
        // This runs after prepare on every draw, so a reused holder shows this track's add state
        // and value, not the previous track's.
        add.setActive(track.isAddChecked(), track.addValue);
    }

    private void prepare(Track track) {
        Context context = itemView.getContext();
        String url = track.img;
        loadImage(context, url);

        // A stored "ar", in any case, picks nameAr and anything else picks nameEn; the author line
        // is built the same way in both branches.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            track_name.setText(track.nameAr);
            track_auther.setText(getString(R.string.by) + track.autherName);
        } else {
            track_name.setText(track.nameEn);
            track_auther.setText(getString(R.string.by) + track.autherName);
        }

        // For the PLUS app type the author line is removed from the layout; otherwise it is shown.
        track_auther.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);

    }

    private void loadImage(final Context context, String iconUrl) {

        Glide.with(context).load(iconUrl).asBitmap()
                .placeholder(R.drawable.no_image)
                .into(new BitmapImageViewTarget(iconImg) {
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
