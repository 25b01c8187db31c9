/*
 * Holds the songs of an album, decoded from the songs key, and lets the list travel between
 * Android components as a Parcelable. writeToParcel writes the songs as a typed list, and the
 * Parcel constructor rebuilds that list with AlbumSongsTrack.CREATOR, so each track parcels itself
 * in turn.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AlbumSongDetails implements Parcelable {

    /**
     * Android finds this field by name when rebuilding instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AlbumSongDetails> CREATOR = new Creator<AlbumSongDetails>() {
        @Override
        public AlbumSongDetails createFromParcel(Parcel in) {
            return new AlbumSongDetails(in);
        }

        @Override
        public AlbumSongDetails[] newArray(int size) {
            return new AlbumSongDetails[size];
        }
    };
    @JsonProperty("songs")
    public List<AlbumSongsTrack> songs = new ArrayList<>();

    public AlbumSongDetails() {
    }

    protected AlbumSongDetails(Parcel in) {
        // Replaces the empty default list; createTypedArrayList returns null when a null list was
        // written.
        songs = in.createTypedArrayList(AlbumSongsTrack.CREATOR);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(songs).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AlbumSongDetails)) {
            result = false;
        } else {
            AlbumSongDetails rhs = ((AlbumSongDetails) other);
            // List equality compares tracks element by element through AlbumSongsTrack.equals,
            // which looks only at ids.
            result = new EqualsBuilder().append(songs, rhs.songs).isEquals();
        }
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.songs);
    }
}
