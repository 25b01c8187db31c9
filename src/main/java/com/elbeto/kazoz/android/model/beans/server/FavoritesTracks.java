package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class FavoritesTracks {
    @JsonProperty("tracks")
    public List<Track> tracks = new ArrayList<Track>();

    /**
     * No-argument constructor for Jackson; tracks starts as an empty list.
     */
    public FavoritesTracks() {
    }

    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list show here, and null
     * is stored as given.
     */
    public FavoritesTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Hash and equality both depend only on the tracks list, compared element by element in order.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(tracks).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof FavoritesTracks) == false) {
            return false;
        }
        FavoritesTracks rhs = ((FavoritesTracks) other);
        return new EqualsBuilder().append(tracks, rhs.tracks).isEquals();
    }
}
