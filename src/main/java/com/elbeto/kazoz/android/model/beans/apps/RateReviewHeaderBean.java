/*
 * Carries the header type for the header row of a rate-and-review list. It keeps Object identity
 * equality, so separate instances never collapse during de-duplication.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ListHeaderType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class RateReviewHeaderBean implements Listable {

	public ListHeaderType listHeaderType;

	public RateReviewHeaderBean(ListHeaderType listHeaderType) {
		this.listHeaderType = listHeaderType;
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.RAT_REVIEW_HEADER;
	}
}
