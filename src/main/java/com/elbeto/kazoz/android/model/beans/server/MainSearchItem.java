/*
 * Represents one search result bound from JSON: titles and descriptions in three languages, post
 * metadata kept as strings, an integer rating and a label. It also carries client-side state: a
 * list item type set by code, an added value and an added flag. The object is flattened to a
 * Parcel field by field. Equality and hashing rest on the post id and channel id together.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.model.beans.apps.HeaderMainSearch;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MainSearchItem implements Listable, Parcelable {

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
    @JsonProperty("posted_time")
    public String postedTime;
    @JsonProperty("post_cover_image")
    public String postCoverImage;
    @JsonProperty("post_category_list")
    public String postCategoryList;
    @JsonProperty("post_tags")
    public String postTags;
    @JsonProperty("post_order")
    public String postOrder;
    @JsonProperty("post_client_id")
    public String postClientId;
    @JsonProperty("external_url")
    public String externalUrl;
    @JsonProperty("post_id")
    public String postId;
    @JsonProperty("post_content_type")
    public String postContentType;
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("dynamic")
    public String dynamic;
    @JsonProperty("creation_year")
    public String creationYear;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    /**
     * Primitive int, so a missing ratingAvg key leaves 0 rather than null.
     */
    @JsonProperty("ratingAvg")
    public int ratingAvg;
    @JsonProperty("label")
    public String label;


    public ListItemType listItemType;
    public int addValue = 0;
    public boolean isAddChecked = false;


    public MainSearchItem() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel: nineteen strings, the
     * rating int, label, addValue, then one byte for the flag.
     */
    protected MainSearchItem(Parcel in) {
        titleEn = in.readString();
        titleAr = in.readString();
        titleFr = in.readString();
        descEn = in.readString();
        descAr = in.readString();
        descFr = in.readString();
        postedTime = in.readString();
        postCoverImage = in.readString();
        postCategoryList = in.readString();
        postTags = in.readString();
        postOrder = in.readString();
        postClientId = in.readString();
        externalUrl = in.readString();
        postId = in.readString();
        postContentType = in.readString();
        channelId = in.readString();
        dynamic = in.readString();
        creationYear = in.readString();
        uploadedBy = in.readString();
        ratingAvg = in.readInt();
        label = in.readString();
        addValue = in.readInt();
        // The boolean travels as a byte. Any non-zero byte reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        isAddChecked =in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeString(titleFr);
        dest.writeString(descEn);
        dest.writeString(descAr);
        dest.writeString(descFr);
        dest.writeString(postedTime);
        dest.writeString(postCoverImage);
        dest.writeString(postCategoryList);
        dest.writeString(postTags);
        dest.writeString(postOrder);
        dest.writeString(postClientId);
        dest.writeString(externalUrl);
        dest.writeString(postId);
        dest.writeString(postContentType);
        dest.writeString(channelId);
        dest.writeString(dynamic);
        dest.writeString(creationYear);
        dest.writeString(uploadedBy);
        dest.writeInt(ratingAvg);
        dest.writeString(label);
        dest.writeInt(addValue);
        dest.writeByte((byte) (isAddChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainSearchItem> CREATOR = new Creator<MainSearchItem>() {
        @Override
        public MainSearchItem createFromParcel(Parcel in) {
            return new MainSearchItem(in);
        }

        @Override
        public MainSearchItem[] newArray(int size) {
            return new MainSearchItem[size];
        }
    };


    public boolean isAddChecked() {
        return isAddChecked;
    }

    /**
     * Changes only the in-memory flag; another component sees the new value only after
     * writeToParcel copies it.
     */
    public void setIsAddChecked(boolean addChecked) {
        isAddChecked = addChecked;
    }

    @Override
    public int hashCode() {
        // Only postId and channelId are hashed, matching equals. The same post with different
        // titles, rating or added state counts as one item, for example in a HashSet or with
        // List.contains.
        return new HashCodeBuilder().append(postId).append(channelId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MainSearchItem == false)) {
            return false;
        }
        MainSearchItem rhs = ((MainSearchItem) other);
        return new EqualsBuilder().append(postId, rhs.postId).append(channelId, rhs.channelId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return this.listItemType;
    }

    public HeaderMainSearch getHeaderMainSearch() {
        HeaderMainSearch mainSearch = new HeaderMainSearch();

        return mainSearch;
    }
}
