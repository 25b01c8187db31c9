package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * NON_NULL only affects writing. A response without a "videos" key keeps the empty list below, so
 * callers never see null from a missing key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "videos"
})
public class FavoriteVideos {
    @JsonProperty("videos")
    public List<Video> videos = new ArrayList<Video>();

    // Hash and equality both follow the list contents, in order, so two instances with the same
    // videos are interchangeable as keys.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(videos).toHashCode();
    }

    @Override
    public boolean equals(Object other) {

        if (other == this) {
            return true;
        }
        if (!(other instanceof FavoriteVideos)) {
            return false;
        }
        FavoriteVideos rhs = ((FavoriteVideos) other);
        return new EqualsBuilder().append(videos, rhs.videos).isEquals();
    }
}
