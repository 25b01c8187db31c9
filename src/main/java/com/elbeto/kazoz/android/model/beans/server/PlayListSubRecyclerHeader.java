/*
 * Represents the playlist sub-header row in a list. It holds left and right checked flags that
 * start false and reports PLAYLIST_SUB_HEADER_RV as its row type.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class PlayListSubRecyclerHeader implements Listable {

    public boolean isLeftChecked;
    public boolean isRightChecked;

    @Override
    public ListItemType getListItemType() {
        return ListItemType.PLAYLIST_SUB_HEADER_RV;
    }
}
