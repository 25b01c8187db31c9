package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

/**
 * The three entries of the music trending arc menu, in the order the screens route them:
 * suggested playlists, new singles, new albums.
 */
public enum ArcItem {
    PLAYLISTS(R.drawable.ic_arc_playlists, R.string.suggested_playlists),
    SINGLES(R.drawable.ic_arc_singles, R.string.new_singles),
    ALBUMS(R.drawable.ic_arc_albums, R.string.new_albums);

    public int imgId;
    public int title;

    ArcItem(int imgId, int title) {
        this.imgId = imgId;
        this.title = title;
    }
}
