package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Price list reply. A missing "prices" key leaves the empty list in place.
 */
public class GetPoint {
    @JsonProperty("prices")
    public List<Price> prices = new ArrayList<Price>();

    /**
     * Hash and equality follow the prices list contents in order.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(prices).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GetPoint) == false) {
            return false;
        }
        GetPoint rhs = ((GetPoint) other);
        return new EqualsBuilder().append(prices, rhs.prices).isEquals();
    }
}
