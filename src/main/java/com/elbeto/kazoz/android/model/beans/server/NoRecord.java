package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

/**
 * Row shown in place of an empty list; comment is its text.
 */
public class NoRecord implements Listable {

    public String comment;

    @Override
    public ListItemType getListItemType() {
        return ListItemType.NO_RECORD;
    }
}
