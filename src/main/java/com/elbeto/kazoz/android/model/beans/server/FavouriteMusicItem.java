package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Favourite music entry built from JSON and passed between components as a Parcelable.
 */
public class FavouriteMusicItem implements Listable, android.os.Parcelable {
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
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("creation_year")
    public String creationYear;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    @JsonProperty("ratingAvg")
    public String ratingAvg;
    @JsonProperty("downloadTimes")
    public long downloadTimes;

    public FavouriteMusicItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: nineteen strings, then the
     * long. Adding, removing or reordering a field on one side without the other shifts every
     * later value.
     */
    protected FavouriteMusicItem(Parcel in) {
        titleEn = in.readString();
        titleAr = in.readString();
        titleFr = in.readString();
        descEn = in.readString();
        descAr = in.readString();
        descFr = in.readString();
        postCoverImage = in.readString();
        postCategoryList = in.readString();
        postedTime = in.readString();
        postTags = in.readString();
        postId = in.readString();
        postCost = in.readString();
        postContentType = in.readString();
        postClientId = in.readString();
        externalUrl = in.readString();
        channelId = in.readString();
        creationYear = in.readString();
        uploadedBy = in.readString();
        ratingAvg = in.readString();
        downloadTimes = in.readLong();
    }

    /**
     * Any change here must be mirrored in the Parcel constructor. downloadTimes stays last, as a
     * long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(titleFr);
        dest.writeString(descEn);
        dest.writeString(descAr);
        dest.writeString(descFr);
        dest.writeString(postCoverImage);
        dest.writeString(postCategoryList);
        dest.writeString(postedTime);
        dest.writeString(postTags);
        dest.writeString(postId);
        dest.writeString(postCost);
        dest.writeString(postContentType);
        dest.writeString(postClientId);
        dest.writeString(externalUrl);
        dest.writeString(channelId);
        dest.writeString(creationYear);
        dest.writeString(uploadedBy);
        dest.writeString(ratingAvg);
        dest.writeLong(downloadTimes);
    }

    /**
     * No file descriptors are written, so no content flags are needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavouriteMusicItem> CREATOR = new Creator<FavouriteMusicItem>() {
        @Override
        public FavouriteMusicItem createFromParcel(Parcel in) {
            return new FavouriteMusicItem(in);
        }

        @Override
        public FavouriteMusicItem[] newArray(int size) {
            return new FavouriteMusicItem[size];
        }
    };

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Uses the same three ids as equals, keeping the two consistent. Titles, descriptions, cost
     * and counts play no part.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(postId)
                .append(postClientId).append(channelId)
                .toHashCode();
    }

    /**
     * Two items with matching postId, postClientId and channelId are equal even when every other
     * field differs. Null ids match only null.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FavouriteMusicItem)) {
            return false;
        }
        FavouriteMusicItem rhs = ((FavouriteMusicItem) other);
        return new EqualsBuilder().append(postId, rhs.postId)
                .append(postClientId, rhs.postClientId)
                .append(channelId, rhs.channelId)
                .isEquals();
    }

    /**
     * Every instance reports the same list item type, whatever its content.
     */
    @Override
    public ListItemType getListItemType() {
        return ListItemType.FAVOURITE_MUSIC_ITEM;
    }
}
