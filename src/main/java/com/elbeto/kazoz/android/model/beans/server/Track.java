/*
 * Maps a playable track from the server and adds local state: a cached file name, a row type,
 * three check flags, a progress value and two ints with defaults 0 and 1. It can be passed as a
 * Parcelable, getUrl picks the address to use, and identity rests on id alone.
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

public class Track implements Listable, Parcelable {

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("autherName")
    public String autherName;
    @JsonProperty("img")
    public String img;
    @JsonProperty("image_url")
    public String imageUrl;
    @JsonProperty("streamUrl")
    public String streamUrl;
    @JsonProperty("filePath")
    public String filePath;
    @JsonProperty("url")
    public String url;
    @JsonProperty("isFav")
    public boolean isFav;
    public String cachedMusicFile;
    /**
     * Has no JsonProperty and is not parcelled; getListItemType returns it unchanged, so it is
     * null until set.
     */
    public ListItemType listItemType;
    public boolean isAddChecked = false;
    public boolean isOfflineChecked = false;
    public boolean isOfflineComplete = false;
    public int progress;
    public int addValue = 0;
    public int offlineValue = 1;

    public Track() {
    }

    /**
     * Reads the nine strings, the isFav byte and cachedMusicFile in exactly the order
     * writeToParcel writes them. The check flags, progress, the two ints and listItemType are not
     * carried and come back at their defaults.
     */
    protected Track(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        autherName = in.readString();
        img = in.readString();
        imageUrl = in.readString();
        streamUrl = in.readString();
        filePath = in.readString();
        url = in.readString();
        isFav = in.readByte() != 0;
        cachedMusicFile = in.readString();
    }

    /**
     * Prefers url, then streamUrl, else "". With url null and streamUrl "s" the result is "s"; an
     * empty url still wins, because only null is skipped.
     */
    public String getUrl() {
        if (url != null) {
            return url;
        } else if (streamUrl != null) {
            return streamUrl;
        } else {
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(autherName);
        dest.writeString(img);
        dest.writeString(imageUrl);
        dest.writeString(streamUrl);
        dest.writeString(filePath);
        dest.writeString(url);
        // The boolean is stored as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeString(cachedMusicFile);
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
        // Hash and equals use id only, so two Track objects with the same id match in lists and
        // sets whatever their names, URLs or check flags are.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Track) == false) {
            return false;
        }
        Track rhs = ((Track) other);
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }

    public boolean isAddChecked() {
        return isAddChecked;
    }

    public void setIsAddChecked(boolean isAddChecked) {
        this.isAddChecked = isAddChecked;
    }

    public boolean isOfflineChecked() {
        return isOfflineChecked;
    }

    public void setIsOfflineChecked(boolean isOfflineChecked) {
        this.isOfflineChecked = isOfflineChecked;
    }

    public boolean isOfflineComplete() {
        return isOfflineComplete;
    }

    public void setIsOfflineComplete(boolean isOfflineComplete) {
        this.isOfflineComplete = isOfflineComplete;
    }

}
