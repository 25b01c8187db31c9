/*
 * Describes one song with an id, names and artist names in two forms, an image, a stream URL and
 * an integer average rate, filled from JSON by Jackson and shown as a list entry of the SONG_ITEM
 * kind. It can be passed as a Parcel, and its equals, hashCode and toString all take every field
 * into account.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Song implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("average_rate")
    public int averageRate;
    @JsonProperty("artist")
    public String artist;

    @JsonProperty("artist_ar")
    public String artistAr;
    @JsonProperty("img")
    public String img;
    @JsonProperty("streamUrl")
    public String streamUrl;

    /**
     * Reads the eight fields in the same order writeToParcel writes them; averageRate is the only
     * int and sits fourth, between the name strings and the artist strings.
     */
    protected Song(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        averageRate = in.readInt();
        artist = in.readString();
        artistAr = in.readString();
        img = in.readString();
        streamUrl = in.readString();
    }

    public Song() {

    }

    @Override
    public String toString() {
        // reflectionToString lists every field by reflection, so new fields appear in the output
        // without any change to this method.
        return ToStringBuilder.reflectionToString(this);
    }


    @Override
    public int hashCode() {
        // Appends the same eight fields in the same order as equals, so equal songs always produce
        // the same hash code.
        return new HashCodeBuilder().append(id).append(nameEn).append(nameAr).append(averageRate).append(artist).append(artistAr).append(img).append(streamUrl).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Song) == false) {
            return false;
        }
        Song rhs = ((Song) other);
        return new EqualsBuilder().append(id, rhs.id).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).append(averageRate, rhs.averageRate).append(artist, rhs.artist).append(artistAr, rhs.artistAr).append(img, rhs.img).append(streamUrl, rhs.streamUrl).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SONG_ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the parcel constructor field by field; a field inserted here but not there
        // misreads everything after it.
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeInt(averageRate);
        dest.writeString(artist);
        dest.writeString(artistAr);
        dest.writeString(img);
        dest.writeString(streamUrl);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

}
