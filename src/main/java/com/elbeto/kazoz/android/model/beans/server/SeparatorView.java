/*
 * A list entry with no data whose only job is to report the SEPARATOR row kind to whatever renders
 * the list.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class SeparatorView implements Listable {
    @Override
    public ListItemType getListItemType() {
        return ListItemType.SEPARATOR;
    }
}
