/*
 * Holds one PlayListItem and nothing else.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

import com.elbeto.kazoz.android.model.beans.server.PlayListItem;

public class EditPlayListEvent {

    /**
     * This single PlayListItem, not a list, is null until setPlayListItems runs.
     */
    private PlayListItem playListItems;

    public PlayListItem getPlayListItems() {
        return playListItems;
    }

    public void setPlayListItems(PlayListItem playListItems) {
        this.playListItems = playListItems;
    }
}
