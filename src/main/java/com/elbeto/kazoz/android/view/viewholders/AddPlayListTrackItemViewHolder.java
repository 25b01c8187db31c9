/*
 * Binds a track row in the add-to-playlist list, which may receive either a Track or an
 * AlbumSongsTrack. draw branches on the runtime type, stores the item as the view tag, copies its
 * progress into the progress bar and picks the Arabic or English name from the saved user
 * language. The whole row view is registered through attachClickListener in the constructor.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.Track;

public class AddPlayListTrackItemViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView albume_title;
    private ProgressBar progressBar;
    private TextView artist;

    public AddPlayListTrackItemViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
        super(itemView, mOnItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        artist = (TextView) itemView.findViewById(R.id.artist);
        albume_title = (TextView) itemView.findViewById(R.id.albume_title);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        attachClickListener(itemView);
    }

    @Override
    public void draw(Listable object) {
        super.draw(object);

        // An object of any other Listable type matches neither branch, so a recycled row keeps the
        // previous item's text, progress and tag.
        if (object instanceof Track) {
            Track track = (Track) object;
            itemView.setTag(track);
            progressBar.setProgress(track.progress);
            // The language check ignores case, so "AR" also selects Arabic; the artist text is the
            // same in both branches.
            if(PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
                albume_title.setText(track.nameAr);
                artist.setText(track.autherName);
            }else{
                albume_title.setText(track.nameEn);
                artist.setText(track.autherName);
            }

        } else if (object instanceof AlbumSongsTrack) {
            AlbumSongsTrack track = (AlbumSongsTrack) object;
            itemView.setTag(track);
            progressBar.setProgress(track.progress);
            if(PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
                albume_title.setText(track.nameAr);
            }else{
                albume_title.setText(track.nameEn);
            }
            // AlbumSongsTrack prefers its artist field and falls back to autherName only when
            // artist is null; an empty artist string is still shown as is.
            if(track.artist != null){
                artist.setText(track.artist);
            }else{
                artist.setText(track.autherName);
            }
        }

    }
}
