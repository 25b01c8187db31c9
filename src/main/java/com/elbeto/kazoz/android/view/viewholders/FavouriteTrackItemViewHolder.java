/*
 * Binds a favourite track row with a cover image, a localized name, an author line, and two
 * toggles for add and offline download. The state of both toggles and of the progress bar comes
 * from the Track. The constructor registers the add and offline toggles, the play area and the
 * middle section for clicks. draw stores the track as the row tag so the tapped item can be found.
 * The offline part switches between an in-progress state, with a visible progress bar and a
 * clickable toggle, and a completed state in which the toggle is locked.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class FavouriteTrackItemViewHolder extends BaseViewHolder {

    private Linear add;
    private Linear offline;
    private ImageView iconImg;
    private ProgressBar progressBar;
    private TextView track_name, track_auther;
    private RelativeLayout play;
    private LinearLayout middle;


    public FavouriteTrackItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        track_name = (TextView) itemView.findViewById(R.id.track_name);
        track_auther = (TextView) itemView.findViewById(R.id.track_auther);
        add = (Linear) itemView.findViewById(R.id.add);
        offline = (Linear) itemView.findViewById(R.id.offline);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        play = (RelativeLayout) itemView.findViewById(R.id.play);
        middle = (LinearLayout) itemView.findViewById(R.id.middle);

        attachClickListener(add, offline, play,middle);
    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Track track = (Track) listable;
        itemView.setTag(track);
        Context context = itemView.getContext();
        loadImage(context, track.img);
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            track_name.setText(track.nameAr);
            // Both branches build the same author line: the "by" string joined directly to
            // autherName with no space added, so any spacing must come from the resource.
            track_auther.setText(getString(R.string.by) + track.autherName);


        } else {
            track_name.setText(track.nameEn);
            track_auther.setText(getString(R.string.by) + track.autherName);

        }

        // In the PLUS app type the author line is hidden whatever the language.
        track_auther.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);


        add.setActive(track.isAddChecked(), track.addValue);


        // While the download is unfinished, the offline toggle shows the track's own offlineValue
        // and stays clickable. Once it is complete, the toggle shows the fixed value 2 and becomes
        // unclickable.
        if (!track.isOfflineComplete()) {
            offline.setActive(track.isOfflineChecked(), track.offlineValue);
            offline.setClickable(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            offline.setActive(track.isOfflineChecked(), 2);
            offline.setClickable(false);
            progressBar.setVisibility(View.GONE);
        }

        // While incomplete, the bar shows track.progress. On completion it is pinned to 100 and
        // hidden, which matches the state set by the block above.
        if (!track.isOfflineComplete()) {
            progressBar.setProgress(track.progress);
        } else {
            progressBar.setProgress(100);
            offline.setClickable(false);
            progressBar.setVisibility(View.GONE);
        }


    }

    /**
     * Loads the cover as a bitmap with the no_image placeholder shown until it arrives.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }
}
