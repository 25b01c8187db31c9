/*
 * Holds one channel post as Jackson parses it from server JSON, with each public field bound to
 * the JSON key in its annotation, and carries it between Android components as a Parcelable.
 * Parcel reading and writing first hand off to FavouriteMusicItem, then handle this class's own
 * fields in one fixed order that both sides must share. Equality and hashing look only at postId
 * and channelId, so two parses of the same post compare equal. Two helpers turn raw strings into
 * typed answers: the channel type from channelId, and whether isHtml5 marks an HTML game.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ChannelItem extends FavouriteMusicItem implements Listable, Parcelable {

    @JsonProperty("post_tags")
    public String postTags;

    @JsonProperty("post_category_list")
    public String postCategoryList;

    /**
     * Boxed Integer, so it stays null when the JSON has no such key.
     */
    @JsonProperty("total_subscribers")
    public Integer totalSubscribers;

    @JsonProperty("desc_fr")
    public String descFr;

    @JsonProperty("title_ar")
    public String titleAr;

    @JsonProperty("desc_ar")
    public String descAr;

    @JsonProperty("title_fr")
    public String titleFr;

    @JsonProperty("price_group")
    public String priceGroup;

    @JsonProperty("external_url")
    public String externalUrl;

    @JsonProperty("channel_id")
    public String channelId;

    @JsonProperty("post_order")
    public String postOrder;

    @JsonProperty("post_release_date")
    public String postReleaseDate;

    @JsonProperty("post_client_id")
    public String postClientId;

    @JsonProperty("post_cost")
    public String postCost;

    @JsonProperty("creation_year")
    public String creationYear;

    @JsonProperty("title_en")
    public String titleEn;

    @JsonProperty("post_exclusive")
    public String postExclusive;

    /**
     * downloadTimes and ratingAvg are primitive longs, so a missing key leaves them at 0 rather
     * than null.
     */
    @JsonProperty("downloadTimes")
    public long downloadTimes;

    @JsonProperty("desc_en")
    public String descEn;

    @JsonProperty("uploadedBy")
    public String uploadedBy;

    @JsonProperty("posted_time")
    public String postedTime;

    @JsonProperty("post_content_type")
    public String postContentType;

    @JsonProperty("ratingAvg")
    public long ratingAvg;

    @JsonProperty("post_id")
    public String postId;

    @JsonProperty("post_cover_image")
    public String postCoverImage;

    @JsonProperty("is_html5")
    public String isHtml5;

    @JsonProperty("shared_link")
    public String sharedLink;

    @JsonProperty("order")
    public String order;

    /**
     * No-argument constructor that Jackson can use to create the object before it fills the
     * fields.
     */
    public ChannelItem() {
    }

    /**
     * Rebuilds an item from a parcel. The superclass reads its part first, then each field is read
     * in exactly the order writeToParcel writes it, with ratingAvg and downloadTimes read as longs
     * among the strings. Moving, adding or dropping a read without the matching write shifts every
     * later field.
     */
    protected ChannelItem(Parcel in) {
        super(in);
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
        ratingAvg = in.readLong();
        downloadTimes = in.readLong();
        postOrder = in.readString();
        postReleaseDate = in.readString();
        postExclusive = in.readString();
        sharedLink = in.readString();
        priceGroup = in.readString();
        order = in.readString();
        isHtml5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first, because the Parcel constructor calls super(in)
        // before its own reads.
        super.writeToParcel(dest, flags);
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
        dest.writeLong(ratingAvg);
        dest.writeLong(downloadTimes);
        dest.writeString(postOrder);
        dest.writeString(postReleaseDate);
        dest.writeString(postExclusive);
        dest.writeString(sharedLink);
        dest.writeString(priceGroup);
        dest.writeString(order);
        dest.writeString(isHtml5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Hashes postId and channelId, the fields that equals compares.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(postId)
                .append(channelId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Past the identity check, any ChannelItem, including a subclass, equals this one when
        // postId and channelId both match. Two nulls count as a match.
        if (!(other instanceof ChannelItem)) {
            return false;
        }
        ChannelItem rhs = ((ChannelItem) other);
        return new EqualsBuilder()
                .append(postId, rhs.postId)
                .append(channelId, rhs.channelId)
                .isEquals();
    }


    /**
     * Android looks up this static CREATOR to rebuild items from a parcel, including the typed
     * lists in CommonRecommendedResponse.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel in) {
            return new ChannelItem(in);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_ITEM;
    }

    public ChannelType getChannelType() {
        // Passes the raw channelId string to ChannelType.getType, so the result depends wholly on
        // that lookup.
        return ChannelType.getType(channelId);
    }

    public boolean isHTMLGame() {
         // Only the exact string "1" counts as an HTML game; null, "0", "true" or " 1" all give
         // false. The null check comes first so equals is never called on a null reference.
         return isHtml5 != null && isHtml5.equals("1");
    }
}
