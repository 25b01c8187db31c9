/*
 * Maps a suggested playlist from the server, with an id, English and Arabic labels and an image.
 * Jackson writes the fields in the listed order and skips null ones.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "en_label",
    "ar_label",
    "image"
})
public class SuggestedPlaylist {

    @JsonProperty("id")
    public String id;
    @JsonProperty("en_label")
    public String enLabel;
    @JsonProperty("ar_label")
    public String arLabel;
    @JsonProperty("image")
    public String image;

    @Override
    public int hashCode() {
        // Identity rests on id alone: two playlists with the same id but different labels or
        // images are equal and hash alike, and two with null ids are equal too.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SuggestedPlaylist) == false) {
            return false;
        }
        SuggestedPlaylist rhs = ((SuggestedPlaylist) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

}
