/*
 * Jackson bean for a page of related artists, holding pageCount and the artists list. artists
 * starts as an empty ArrayList, so an absent key leaves it empty rather than null. The class
 * extends UnderHeaderVo and leaves null fields out when serialized. Equality and hashing use only
 * pageCount, so two pages with the same count compare equal whatever artists they hold.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.model.beans.apps.UnderHeaderVo;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "pageCount",
        "artists"
})
public class RelatedArtist extends UnderHeaderVo {

    @JsonProperty("pageCount")
    public long pageCount;
    @JsonProperty("artists")
    public List<Artist> artists = new ArrayList<>();

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(pageCount).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RelatedArtist) == false) {
            return false;
        }
        RelatedArtist rhs = ((RelatedArtist) other);
        return new EqualsBuilder().append(pageCount, rhs.pageCount).isEquals();
    }

}
