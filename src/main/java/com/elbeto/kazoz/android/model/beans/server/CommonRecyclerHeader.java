package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

/**
 * Header row of a channel list: the two menu toggles, the subscribe strip and the channel (child)
 * it belongs to. All flags start false until the screen sets them.
 */
public class CommonRecyclerHeader implements Listable {

    public boolean hideFilter;
    public boolean isLeftChecked;
    public boolean isRightChecked;
    public boolean isSubscribed;
    private String child;

    public void setChild(String child) {
        this.child = child;
    }

    public ChannelType getChannelType() {
        return ChannelType.getType(child);
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.COMMON_HEADER_RV;
    }
}
