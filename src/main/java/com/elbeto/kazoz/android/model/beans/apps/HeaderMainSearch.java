/*
 * Marks the header row of a search list, keyed by a channel id with an int title. Equality and
 * hashing use channelId alone, so the title plays no part in de-duplication.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HeaderMainSearch implements Listable {

	public String channelId;
	public int title;

	public HeaderMainSearch(String channelId, int title) {
		this.channelId = channelId;
		this.title = title;
	}

	/**
	 * Leaves channelId null; all beans built this way are equal to each other, so getNoDuplicated
	 * keeps only the first.
	 */
	public HeaderMainSearch() {
	}

	/**
	 * Hashes only channelId so that hashCode stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(channelId).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof HeaderMainSearch))
			return false;
		HeaderMainSearch rhs = (HeaderMainSearch) obj;
		return new EqualsBuilder().append(this.channelId, rhs.channelId)
				.isEquals();
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.HEADER_MAIN_SEARCH;
	}
}
