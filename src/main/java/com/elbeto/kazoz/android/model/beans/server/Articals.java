/*
 * Decodes a paged list of ArticalItem entries along with the page count and current page number.
 * NON_NULL leaves null fields out when this object is serialized, and the property order puts
 * pages, current and items in that sequence in the output.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "pages",
        "current",
        "items"
})
public class Articals {

    @JsonProperty("pages")
    public long pages;
    @JsonProperty("current")
    public long current;
    @JsonProperty("items")
    public List<ArticalItem> items = new ArrayList<>();

    @Override
    public int hashCode() {
        // Equality and hashing use only current. For example, two fetches of page 2 compare equal
        // even when their items differ.
        return new HashCodeBuilder().append(current).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof Articals)) {
            result = false;
        } else {
            Articals rhs = ((Articals) other);
            result = new EqualsBuilder().append(current, rhs.current).isEquals();
        }
        return result;
    }

}
