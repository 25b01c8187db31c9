/*
 * Jackson target for a song's titles, image and list of SongFile entries, with null fields left
 * out when serialized and properties written in the listed order.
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
        "title_en",
        "title_ar",
        "image",
        "files"
})
public class SongDetails {

    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    @JsonProperty("image")
    public String image;
    // Starts empty, so a reply that omits files leaves an empty list rather than null.
    @JsonProperty("files")
    public List<SongFile> files = new ArrayList<>();


    @Override
    public int hashCode() {
        // Identity rests only on titleEn, so two details with the same titleEn but different files
        // are equal.
        return new HashCodeBuilder().append(titleEn).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SongDetails) == false) {
            return false;
        }
        SongDetails rhs = ((SongDetails) other);
        return new EqualsBuilder().append(titleEn, rhs.titleEn).isEquals();
    }

}
