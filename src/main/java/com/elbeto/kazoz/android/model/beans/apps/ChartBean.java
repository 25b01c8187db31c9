/*
 * Holds one rating chart row as a list item: star rate, rating text and a user total. Its identity
 * rests on ratePerStar alone, so list de-duplication keeps at most one row per ratePerStar value.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ChartBean implements Listable {
	public String ratePerStar;
	public String rating;
	public long postTotalUserRate;

	public ChartBean(String ratePerStar, String rating, long postTotalUserRate) {
		this.ratePerStar = ratePerStar;
		this.rating = rating;
		this.postTotalUserRate = postTotalUserRate;
	}

	/**
	 * Hashes only ratePerStar so that hashCode agrees with equals, which LinkedHashSet
	 * de-duplication needs.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(ratePerStar).toHashCode();
	}

	/**
	 * Compares ratePerStar alone; for example, rows ("5", "4.2", 10) and ("5", "3.0", 99) are
	 * equal, and two rows with null ratePerStar are equal too.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof ChartBean))
			return false;
		ChartBean rhs = (ChartBean) obj;
		return new EqualsBuilder().append(this.ratePerStar, rhs.ratePerStar)
				.isEquals();
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.RAT_REVIEW_CHART;
	}
}
