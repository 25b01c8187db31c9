/*
 * List entry that always reports VIDEO_HEADER and holds one mutable boolean, isLeftChecked, which
 * starts as false.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class RecyclerVideoHeader implements Listable
{
    public boolean isLeftChecked;
    @Override
    public ListItemType getListItemType() {
        return ListItemType.VIDEO_HEADER;
    }
}
