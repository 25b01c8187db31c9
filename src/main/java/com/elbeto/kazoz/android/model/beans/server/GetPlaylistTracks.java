package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * NON_NULL only affects writing. A missing "tracks" key keeps the empty list.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "tracks"
})
public class GetPlaylistTracks implements Parcelable {

    @JsonProperty("tracks")
    public List<Track> tracks = new ArrayList<Track>();

    public GetPlaylistTracks() {
    }

    // Rebuilds the list with Track.CREATOR, so the element type must match what writeTypedList
    // wrote.
    protected GetPlaylistTracks(Parcel in) {
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetPlaylistTracks> CREATOR = new Creator<GetPlaylistTracks>() {
        @Override
        public GetPlaylistTracks createFromParcel(Parcel in) {
            return new GetPlaylistTracks(in);
        }

        @Override
        public GetPlaylistTracks[] newArray(int size) {
            return new GetPlaylistTracks[size];
        }
    };

    // Hash and equality follow the tracks list contents, element by element in order.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(tracks).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof GetPlaylistTracks) == false) {
            return false;
        }
        GetPlaylistTracks rhs = ((GetPlaylistTracks) other);
        return new EqualsBuilder().append(tracks, rhs.tracks).isEquals();
    }
}
