/*
 * Shows a downloadable song file with its name, a progress bar and a download control. It turns
 * the item's download state into the bar's visibility and whether download can be pressed. The
 * download view, icon and name are each wired to the click callback, so a press on any of them
 * reaches it.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.SongFile;

/**
 * SongFileViewHolder
 */
public class SongFileViewHolder extends BaseViewHolder {

    private ImageView iconImg;
    private TextView download, song_name;
    private ProgressBar progressBar;

    public SongFileViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        iconImg = (ImageView) itemView.findViewById(R.id.iconImg);
        download = (TextView) itemView.findViewById(R.id.download);
        song_name = (TextView) itemView.findViewById(R.id.song_name);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        attachClickListener(download, iconImg, song_name);
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        SongFile item = (SongFile) listable;
        itemView.setTag(item);
        prepare(item);
    }

    private void prepare(SongFile item) {
        song_name.setText(item.name);
        // Progress is set on every draw, even when the bar ends up hidden.
        progressBar.setProgress(item.progress);
        // There are three states. Not started hides the bar and enables download. Started and
        // still running shows the bar and enables download. Started and complete hides the bar and
        // disables download.
        if (item.isDownloadStart()) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The check just above has already made the bar visible, so for a completed download
            // this inner condition always holds and download is always disabled.
            if (item.isDownloadComplete) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    download.setEnabled(false);
                }
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                download.setEnabled(true);
            }
        } else {
            download.setEnabled(true);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


}
