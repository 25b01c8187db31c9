/*
 * Plain holder for four UI flags that always reports the HEADER_RV list type, so list code can
 * place it as a header row.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

public class UnsubRecyclerHeader implements Listable
{
	public boolean hideArcMenu;
	public boolean hideFilter;
	public boolean isLeftChecked;
	public boolean isRightChecked;

	@Override
	public ListItemType getListItemType() {
		return ListItemType.HEADER_RV;
	}
}
