/*
 * Carries an artist name and an artistAr value as a list item of the artist-title type. Callers
 * build it through the constructors, and it moves between Android components as a Parcelable.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ArtistTitle implements Listable, Parcelable {

    /**
     * Android rebuilds instances through this field by name, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ArtistTitle> CREATOR = new Creator<ArtistTitle>() {
        @Override
        public ArtistTitle createFromParcel(Parcel in) {
            return new ArtistTitle(in);
        }

        @Override
        public ArtistTitle[] newArray(int size) {
            return new ArtistTitle[size];
        }
    };
    public String artist;
    public String artistAr;

    public ArtistTitle() {
    }

    public ArtistTitle(String artist, String artistAr) {
        this.artist = artist;
        this.artistAr = artistAr;
    }

    protected ArtistTitle(Parcel in) {
        // Reads the single string that writeToParcel writes; the two methods must stay in step if
        // fields are added to the parcel.
        artist = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Only artist decides hashing and equality, so entries with the same artist but a
        // different artistAr count as the same.
        return new HashCodeBuilder().append(artist).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof ArtistTitle)) {
            result = false;
        } else {
            ArtistTitle rhs = ((ArtistTitle) other);
            result = new EqualsBuilder().append(artist, rhs.artist).isEquals();
        }
        return result;
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.ARTIST_TITLE;
    }
}
