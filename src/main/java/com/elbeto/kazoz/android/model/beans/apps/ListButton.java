/*
 * Carries the button type for the bottom row of a rate-and-review list. With no equals override,
 * only the same instance counts as a duplicate.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ListButtonType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class ListButton implements Listable {

	public ListButtonType listButtonType;

	public ListButton(ListButtonType listButtonType) {
		this.listButtonType = listButtonType;
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.RATE_REVIEW_BOTTOM;
	}

}
