/*
 * Represents one song track, decoded from JSON and carried between Android components as a
 * Parcelable. It also shows in lists under whatever ListItemType the caller assigns. Besides the
 * server fields, it holds client state: a progress value, plus add, offline and offline-complete
 * flags with accessor pairs. Parcel reading and writing must follow one field order. Equality and
 * hashing look only at id, so tracks with the same id count as the same song whatever their flags.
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

public class AlbumSongsTrack implements Listable, Parcelable {

    public static final Creator<AlbumSongsTrack> CREATOR = new Creator<AlbumSongsTrack>() {
        @Override
        public AlbumSongsTrack createFromParcel(Parcel in) {
            return new AlbumSongsTrack(in);
        }

        @Override
        public AlbumSongsTrack[] newArray(int size) {
            return new AlbumSongsTrack[size];
        }
    };
    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    /**
     * The JSON key is spelled autherName; changing either spelling alone would stop this field
     * from being filled.
     */
    @JsonProperty("autherName")
    public String autherName;
    @JsonProperty("artist")
    public String artist;
    @JsonProperty("img")
    public String img;
    @JsonProperty("image_url")
    public String imageUrl;
    @JsonProperty("streamUrl")
    public String streamUrl;
    /**
     * A primitive boolean, so a missing isFav key leaves it false.
     */
    @JsonProperty("isFav")
    public boolean isFav;
    @JsonProperty("filePath")
    public String filePath;
    @JsonProperty("url")
    public String url;
    /**
     * Not mapped from JSON; it stays null until a caller sets it, and getListItemType returns it
     * as it is.
     */
    public ListItemType listItemType;
    public int progress;
    public boolean isAddChecked = false;
    public boolean isOfflineChecked = false;
    public boolean isOfflineComplete = false;
    /**
     * These three start at 0, 1 and 2 and are parceled after the four flag bytes.
     */
    public int addValue = 0;
    public int offlineValue = 1;
    public int offlineComplete = 2;

    public AlbumSongsTrack() {
    }

    protected AlbumSongsTrack(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        autherName = in.readString();
        artist = in.readString();
        img = in.readString();
        imageUrl = in.readString();
        streamUrl = in.readString();
        filePath = in.readString();
        url = in.readString();
        // Each boolean takes one byte, written as 1 for true and 0 for false; any non-zero byte
        // reads back as true.
        isFav = in.readByte() != 0;
        isAddChecked = in.readByte() != 0;
        isOfflineChecked = in.readByte() != 0;
        isOfflineComplete = in.readByte() != 0;
        // The ints follow the flag bytes in the order writeToParcel uses; swapping any two reads
        // would load values into the wrong fields.
        addValue = in.readInt();
        offlineValue = in.readInt();
        offlineComplete = in.readInt();
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(autherName);
        dest.writeString(artist);
        dest.writeString(img);
        dest.writeString(imageUrl);
        dest.writeString(streamUrl);
        dest.writeString(filePath);
        dest.writeString(url);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isAddChecked ? 1 : 0));
        dest.writeByte((byte) (isOfflineChecked ? 1 : 0));
        dest.writeByte((byte) (isOfflineComplete ? 1 : 0));
        dest.writeInt(addValue);
        dest.writeInt(offlineValue);
        dest.writeInt(offlineComplete);
        dest.writeInt(progress);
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
        // Only id is hashed, matching equals, so a HashSet keeps one entry per id even if names or
        // flags differ.
        return new HashCodeBuilder().append(id).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AlbumSongsTrack)) {
            result = false;
        } else {
            AlbumSongsTrack rhs = ((AlbumSongsTrack) other);
            result = new EqualsBuilder().append(id, rhs.id).isEquals();
        }
        return result;
    }

    @Override
    public ListItemType getListItemType() {
        return listItemType;
    }

    /**
     * These accessors read and write the same public fields, so direct field writes and the
     * setters have the same effect.
     */
    public boolean isAddChecked() {
        return isAddChecked;
    }

    public void setIsAddChecked(boolean addChecked) {
        isAddChecked = addChecked;
    }

    public boolean isOfflineChecked() {
        return isOfflineChecked;
    }

    public void setIsOfflineChecked(boolean offlineChecked) {
        isOfflineChecked = offlineChecked;
    }

    public boolean isOfflineComplete() {
        return isOfflineComplete;
    }

    public void setIsOfflineComplete(boolean offlineComplete) {
        isOfflineComplete = offlineComplete;
    }
}
