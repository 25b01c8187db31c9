/*
 * Carries one chart entry of an account statement: a time, points, and the balance before and
 * after. All four are kept as the raw strings the JSON holds, and nothing here parses them, so any
 * arithmetic or ordering must convert them first. Equality and hashing use all four fields, so
 * equal objects get equal hash codes.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AccountStatementChart {

    @JsonProperty("time")
    public String time;
    @JsonProperty("points")
    public String points;
    @JsonProperty("old_balance")
    public String oldBalance;
    @JsonProperty("new_balance")
    public String newBalance;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(time).append(points).append(oldBalance).append(newBalance).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AccountStatementChart)) {
            result = false;
        } else {
            AccountStatementChart rhs = ((AccountStatementChart) other);
            // EqualsBuilder treats two nulls as equal, so entries whose matching fields are both
            // missing still compare equal.
            result = new EqualsBuilder().append(time, rhs.time).append(points, rhs.points).append(oldBalance, rhs.oldBalance).append(newBalance, rhs.newBalance).isEquals();
        }
        return result;
    }

}
