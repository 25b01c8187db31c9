/*
 * Lets an item report which ListItemType enum value it belongs to.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.controller.enums.ListItemType;

public interface Listable {

    ListItemType getListItemType();
}
