/*
 * Holds one row of a points account statement as read from JSON: a bilingual description, a time,
 * the points moved and the resulting balance. Every field takes part in equals and hashCode, and
 * the list type is fixed, so each instance shows as an account statement row.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Transaction implements Listable
{
    @JsonProperty("description_ar")
    public String descriptionAr;
    @JsonProperty("description_en")
	public String descriptionEn;
	@JsonProperty("time")
	public String time;
	@JsonProperty("points_in_out")
	public String pointsInOut;
	@JsonProperty("point_balance")
	public String pointBalance;

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five fields that equals compares, so equal transactions always get equal
		// hashes.
		return new HashCodeBuilder().append(time).append(descriptionEn).append(descriptionAr)
				.append(pointsInOut).append(pointBalance).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this) 
		{
			return true;
		}
		if ((other instanceof Transaction) == false) 
		{
			return false;
		}
        Transaction rhs = ((Transaction) other);
		return new EqualsBuilder().append(time, rhs.time)
				.append(descriptionEn, rhs.descriptionEn)
				.append(descriptionAr, rhs.descriptionAr)
				.append(pointsInOut, rhs.pointsInOut)
				.append(pointBalance, rhs.pointBalance)
				.isEquals();
	}

	@Override
	public ListItemType getListItemType() {
		return ListItemType.ACCOUNT_STATEMENT_ROW;
	}
}
