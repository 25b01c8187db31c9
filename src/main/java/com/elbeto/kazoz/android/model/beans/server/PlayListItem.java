/*
 * Models a playlist from the server, with id, English and Arabic names, image, author,
 * description, type and creator fields filled by Jackson. Two flags outside the parcel decide how
 * it is listed, and insideMyPlaylist selects the MY_PLAYLIST_ITEM or PLAYLIST_ITEM row type.
 * Equality and hashing use id only, and sorting orders playlists by numeric id, largest first.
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

public class PlayListItem implements Listable,
        Parcelable,
        Comparable<PlayListItem>{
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

    /**
     * Both flags default to true and writeToParcel does not write them. An item rebuilt from a
     * parcel therefore has both set to true again, whatever they held before.
     */
    public boolean isSuggestedPlaylist = true;
    public boolean insideMyPlaylist = true;

    public PlayListItem() {
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected PlayListItem(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        img = in.readString();
        autherName = in.readString();
        description = in.readString();
        type = in.readString();
        userCreation = in.readString();
    }

    public boolean isSuggestedPlaylist() {
        return isSuggestedPlaylist;
    }

    public void setSuggestedPlaylist(boolean suggestedPlaylist) {
        isSuggestedPlaylist = suggestedPlaylist;
    }

    public static final Creator<PlayListItem> CREATOR = new Creator<PlayListItem>() {
        @Override
        public PlayListItem createFromParcel(Parcel in) {
            return new PlayListItem(in);
        }

        @Override
        public PlayListItem[] newArray(int size) {
            return new PlayListItem[size];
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
        // Only id takes part, matching equals, so two playlists with the same id are treated as
        // one.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PlayListItem) == false) {
            return false;
        }
        PlayListItem rhs = ((PlayListItem) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public int compareTo(PlayListItem shopItem) {
        // Parses both ids as doubles, so ids must be numeric text or Double.valueOf throws.
        // Ordering is descending: this id "2" against "10" returns 1, so "10" sorts first.
        if(Double.valueOf(id) < Double.valueOf(shopItem.id))
            return 1;
        else if(Double.valueOf(id) > Double.valueOf(shopItem.id))
            return -1;
        else
            return 0;
    }

    @Override
    public ListItemType getListItemType() {
        // insideMyPlaylist is true unless a caller clears it, so items default to the
        // MY_PLAYLIST_ITEM row.
        return insideMyPlaylist ? ListItemType.MY_PLAYLIST_ITEM : ListItemType.PLAYLIST_ITEM ;
    }
}
