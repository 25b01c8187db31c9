/*
 * Describes one item with image and stream URLs, post id, year, two titles, a favourite flag,
 * uploader and an average rating, mapped from JSON by Jackson and shown as a list entry of the
 * SINGLE_ITEM kind. Instances cross Android component boundaries as Parcels, with fields read in
 * the same order they are written, and Singles collects them into pages.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Single implements Listable, Parcelable {

    @JsonProperty("image_url")
    public String imageUrl;
    @JsonProperty("streamUrl")
    public String streamUrl;
    @JsonProperty("post_id")
    public String postId;
    @JsonProperty("creation_year")
    public String creationYear;
    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    /**
     * Written to the parcel as one byte, 1 for true and 0 for false, and read back as true for any
     * nonzero byte.
     */
    @JsonProperty("isFav")
    public boolean isFav;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    @JsonProperty("avgRating")
    public long avgRating;

    public Single() {
    }

    /**
     * Reads in the exact order of writeToParcel; reordering either side shifts every field that
     * follows.
     */
    protected Single(Parcel in) {
        imageUrl = in.readString();
        streamUrl = in.readString();
        postId = in.readString();
        creationYear = in.readString();
        titleEn = in.readString();
        titleAr = in.readString();
        isFav = in.readByte() != 0;
        uploadedBy = in.readString();
        avgRating = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(streamUrl);
        dest.writeString(postId);
        dest.writeString(creationYear);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeString(uploadedBy);
        dest.writeLong(avgRating);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Single> CREATOR = new Creator<Single>() {
        @Override
        public Single createFromParcel(Parcel in) {
            return new Single(in);
        }

        @Override
        public Single[] newArray(int size) {
            return new Single[size];
        }
    };

    @Override
    public int hashCode() {
        // Identity is postId alone, so the same post with a changed favourite flag or rating still
        // counts as equal, and a null postId matches another null postId.
        return new HashCodeBuilder().append(postId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Single) == false) {
            return false;
        }
        Single rhs = ((Single) other);
        return new EqualsBuilder().append(postId, rhs.postId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.SINGLE_ITEM ;
    }
}
