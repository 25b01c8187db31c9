/*
 * Models a playlist entry for the player list, carrying the same eight server fields as
 * PlayListItem but without its listing flags, and always listed as a PLAYLIST_ITEM_PLAYER row.
 * Jackson fills it from JSON and Android parceling moves it between components. Equality and
 * hashing use id only, and sorting orders entries by numeric id, largest first.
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

public class PlayListItemPlayer implements Listable,
        Parcelable,
        Comparable<PlayListItemPlayer>{

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("img")
    public String img;
    @JsonProperty("autherName")
    public String autherName;
    @JsonProperty("description")
    public String description;
    @JsonProperty("type")
    public String type;
    @JsonProperty("user_creation")
    public String userCreation;

    public PlayListItemPlayer() {
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected PlayListItemPlayer(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        img = in.readString();
        autherName = in.readString();
        description = in.readString();
        type = in.readString();
        userCreation = in.readString();
    }

    public static final Creator<PlayListItemPlayer> CREATOR = new Creator<PlayListItemPlayer>() {
        @Override
        public PlayListItemPlayer createFromParcel(Parcel in) {
            return new PlayListItemPlayer(in);
        }

        @Override
        public PlayListItemPlayer[] newArray(int size) {
            return new PlayListItemPlayer[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(img);
        dest.writeString(autherName);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(userCreation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Only id takes part, matching equals, so entries with the same id share a hash whatever
        // their names.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PlayListItemPlayer) == false) {
            return false;
        }
        PlayListItemPlayer rhs = ((PlayListItemPlayer) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public int compareTo(PlayListItemPlayer shopItem) {
        // The arguments are swapped to sort in descending order. For this id "3" and other id
        // "12", Double.compare(12.0, 3.0) returns 1, so "12" comes first. Both ids must parse as
        // numbers, or Double.valueOf throws.
        return Double.compare(Double.valueOf(shopItem.id), Double.valueOf(id));
    }
    @Override
    public ListItemType getListItemType() {
        return ListItemType.PLAYLIST_ITEM_PLAYER;
    }
}
