/*
 * Binds a Track to an offline-music row. draw tags the row with the track and hands it to prepare,
 * which starts the cover load and fills the name and author lines. The name comes from the Arabic
 * or English field, chosen by the stored user language. The author line is hidden for the PLUS app
 * type. Views are looked up once in the constructor and reused on every draw.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.bumptech.glide.Glide;

public class OfflineMusicVH extends BaseViewHolder {

    private TextView track_name, track_auther;
    private ImageView iconImg;
    private FrameLayout playFrameLayout;
    private SeekBar seekBar;
    private LinearLayout removeFromList;

    public OfflineMusicVH(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        iconImg = (ImageView) itemView.findViewById(R.id.offline_image_music);
        playFrameLayout = (FrameLayout) itemView.findViewById(R.id.play);
        track_name = (TextView) itemView.findViewById(R.id.track_name);
        track_auther = (TextView) itemView.findViewById(R.id.track_auther);
        removeFromList = (LinearLayout) itemView.findViewById(R.id.remove_offline_track);

        // The whole row, the play frame and the remove layout are handed to attachClickListener;
        // the cover image and text views are not.
        attachClickListener(itemView, playFrameLayout, removeFromList);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Track track = (Track) listable;
        // Tagging the row with the Track lets code that holds only the view reach the bound item.
        itemView.setTag(track);
        prepare(track);
    }

    private void prepare(Track track) {
        Context context = itemView.getContext();
        String url = track.imageUrl;
        loadImage(context, url);

        // The check ignores case, so a stored "AR" also selects nameAr; any other value falls back
        // to nameEn.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            track_name.setText(track.nameAr);
            track_auther.setText(getString(R.string.by) + track.autherName);
        } else {
            track_name.setText(track.nameEn);
            track_auther.setText(getString(R.string.by) + track.autherName);
        }

        // GONE rather than INVISIBLE, so for PLUS the author line takes no space; it is set on
        // every draw, so a reused row does not keep an earlier state.
        track_auther.setVisibility(AppUtils.getAppType() == AppType.PLUS ? View.GONE : View.VISIBLE);

    }

    private void loadImage(final Context context, String iconUrl) {

        // Glide decodes the URL as a bitmap and shows no_image in iconImg until the load finishes.
        Glide.with(context).load(iconUrl).asBitmap()
                .placeholder(R.drawable.no_image)
                .into(iconImg);

    }


}
