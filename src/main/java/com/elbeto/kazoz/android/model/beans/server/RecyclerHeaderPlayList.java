/*
 * List entry with no fields whose only behavior is to report HEADER_RV_PLAYLIST as its list item
 * type.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class RecyclerHeaderPlayList implements Listable {

    @Override
    public ListItemType getListItemType() {
        return ListItemType.HEADER_RV_PLAYLIST;
    }
}
