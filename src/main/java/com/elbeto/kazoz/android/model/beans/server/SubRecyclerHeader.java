/*
 * Marks a list row of type SUB_HEADER_RV and carries four public flags set by whoever builds the
 * list; all start false.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class SubRecyclerHeader implements Listable {

    public boolean hideFilter;
    public boolean hideArcMenu;
    public boolean isLeftChecked;
    public boolean isRightChecked;

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SUB_HEADER_RV;
    }
}
