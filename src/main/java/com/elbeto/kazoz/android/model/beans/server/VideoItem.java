/*
 * Holds one post as the server sends it, with Jackson filling each public field from the JSON key
 * named in its annotation, and lets the post move between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same twenty-one fields in one fixed order, and
 * CREATOR rebuilds instances through that constructor. Equality and hashing look only at five
 * identifying fields, and getListItemType tags every instance as a video item for list adapters.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents one Video Item (now post)
 */
public class VideoItem implements Listable, Parcelable {


    @JsonProperty("title_en")
    public String titleEn;
    @JsonProperty("title_ar")
    public String titleAr;
    @JsonProperty("title_fr")
    public String titleFr;
    @JsonProperty("desc_en")
    public String descEn;
    @JsonProperty("desc_ar")
    public String descAr;
    @JsonProperty("desc_fr")
    public String descFr;

    @JsonProperty("post_cover_image")
    public String postCoverImage;
    @JsonProperty("post_category_list")
    public String postCategoryList;
    @JsonProperty("posted_time")
    public String postedTime;
    @JsonProperty("post_tags")
    public String postTags;
    @JsonProperty("post_id")
    public String postId;
    @JsonProperty("post_cost")
    public String postCost;
    @JsonProperty("post_content_type")
    public String postContentType;
    @JsonProperty("post_client_id")
    public String postClientId;
    @JsonProperty("external_url")
    public String externalUrl;
    @JsonProperty("shared_link")
    public String sharedLink;
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("creation_year")
    public String creationYear;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    @JsonProperty("ratingAvg")
    public int ratingAvg;
    @JsonProperty("downloadTimes")
    public long downloadTimes;


    /**
     * Returns 0 because no field holds a file descriptor; every field is a string or a primitive.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format of the parcel: the Parcel constructor reads
        // values back by position, so adding, removing or reordering a field must be done in both
        // places or later values land in the wrong fields. Null strings survive the trip, since
        // writeString and readString carry null.
        dest.writeString(this.titleEn);
        dest.writeString(this.titleAr);
        dest.writeString(this.titleFr);
        dest.writeString(this.descEn);
        dest.writeString(this.descAr);
        dest.writeString(this.descFr);
        dest.writeString(this.postCoverImage);
        dest.writeString(this.postCategoryList);
        dest.writeString(this.postedTime);
        dest.writeString(this.postTags);

        dest.writeString(this.postId);
        dest.writeString(this.postCost);
        dest.writeString(this.postContentType);
        dest.writeString(this.postClientId);
        dest.writeString(this.externalUrl);
        dest.writeString(this.sharedLink);
        dest.writeString(this.channelId);
        dest.writeString(this.creationYear);
        dest.writeString(this.uploadedBy);
        // The two numeric fields go last, as an int and a long, and must be read back with readInt
        // and readLong in the same order.
        dest.writeInt(this.ratingAvg);
        dest.writeLong(this.downloadTimes);
    }


    /**
     * Jackson builds the object through this empty constructor and then sets the annotated fields,
     * so until then every string is null and both numbers are 0.
     */
    public VideoItem() {

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; CREATOR uses it to
     * rebuild an item.
     */
    protected VideoItem(Parcel in) {

        this.titleEn = in.readString();
        this.titleAr = in.readString();
        this.titleFr = in.readString();
        this.descEn = in.readString();
        this.descAr = in.readString();
        this.descFr = in.readString();
        this.postCoverImage = in.readString();
        this.postCategoryList = in.readString();
        this.postedTime = in.readString();
        this.postTags = in.readString();

        this.postId = in.readString();
        this.postCost = in.readString();
        this.postContentType = in.readString();
        this.postClientId = in.readString();
        this.externalUrl = in.readString();
        this.sharedLink = in.readString();
        this.channelId = in.readString();
        this.creationYear = in.readString();
        this.uploadedBy = in.readString();
        this.ratingAvg = in.readInt();
        this.downloadTimes = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild a VideoItem from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * Hashes the same five fields that equals compares, so two equal posts always share a hash
     * code; titles, descriptions, tags and counters play no part.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                        append(postCategoryList).append(postId).append(postCost).append(postClientId).append(channelId).
                        toHashCode();
    }

    /**
     * Two posts are equal when category list, id, cost, client id and channel id all match, with
     * null matching null through EqualsBuilder; a post fetched again with a new title or download
     * count still counts as the same item in sets and maps.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VideoItem)) {
            return false;
        }

        VideoItem rhs = (VideoItem) obj;
        return new EqualsBuilder().
                        append(this.postCategoryList, rhs.postCategoryList).
                        append(this.postId, rhs.postId).
                        append(this.postCost, rhs.postCost).
                        append(this.postClientId, rhs.postClientId).
                        append(this.channelId, rhs.channelId).
                        isEquals();
    }

    /**
     * Fixed to VIDEO_ITEM, which the list adapters turn into the row view type for this entry.
     */
    @Override
    public ListItemType getListItemType() {
        return ListItemType.VIDEO_ITEM;
    }
}
