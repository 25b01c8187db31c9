/*
 * Describes one related content post, bound from JSON: titles and descriptions in three languages,
 * post, channel and music ids, links, counters and a favourite marker. It is a Listable that
 * always reports RELATED_ITEMS. As a Parcelable it copies most fields into a Parcel in a fixed
 * order. Equality and hashing combine the category list, post id, channel id and music id.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * NON_NULL drops null fields when this object is written as JSON, and the property order fixes the
 * key order. The primitive downloadTimes and isFav are never null, so they are always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "title_en",
        "title_ar",
        "title_fr",
        "desc_en",
        "desc_ar",
        "desc_fr",
        "post_cover_image",
        "post_category_list",
        "posted_time",
        "post_tags",
        "post_id",
        "post_cost",
        "post_content_type",
        "post_client_id",
        "external_url",
        "shared_link",
        "channel_id",
        "creation_year",
        "uploadedBy",
        "ratingAvg",
        "downloadTimes",
        "social_share",
        "play_link",
        "yoc",
        "musicId",
        "streamUrl",
        "sec",
        "isFav",
        "printCat"
})
public class Match implements Listable, Parcelable {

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
    // Declared as Object so Jackson accepts whatever JSON type arrives, such as a number, string
    // or nested map. It is not part of the Parcel, so a copy rebuilt from a Parcel has it null.
    @JsonProperty("ratingAvg")
    public Object ratingAvg;
    // Primitive long, so a missing key leaves 0.
    @JsonProperty("downloadTimes")
    public long downloadTimes;
    @JsonProperty("social_share")
    public String socialShare;
    // Also typed Object and also absent from writeToParcel, so it does not survive a Parcel round
    // trip.
    @JsonProperty("play_link")
    public Object playLink;
    @JsonProperty("yoc")
    public String yoc;
    @JsonProperty("musicId")
    public String musicId;
    @JsonProperty("streamUrl")
    public String streamUrl;
    @JsonProperty("sec")
    public String sec;
    // Held as a long, not a boolean, so a JSON number maps here directly. It is parceled with
    // writeLong and read with readLong.
    @JsonProperty("isFav")
    public long isFav;
    @JsonProperty("printCat")
    public String printCat;


    public Match() {
    }

    // Reads in the exact order of writeToParcel: nineteen strings through uploadedBy,
    // downloadTimes as a long, five strings through sec, isFav as a long, then printCat. The two
    // Object fields are skipped on both sides, so the positions still line up.
    protected Match(Parcel in) {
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
        sharedLink = in.readString();
        channelId = in.readString();
        creationYear = in.readString();
        uploadedBy = in.readString();
        downloadTimes = in.readLong();
        socialShare = in.readString();
        yoc = in.readString();
        musicId = in.readString();
        streamUrl = in.readString();
        sec = in.readString();
        isFav = in.readLong();
        printCat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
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
        dest.writeString(sharedLink);
        dest.writeString(channelId);
        dest.writeString(creationYear);
        dest.writeString(uploadedBy);
        dest.writeLong(downloadTimes);
        dest.writeString(socialShare);
        dest.writeString(yoc);
        dest.writeString(musicId);
        dest.writeString(streamUrl);
        dest.writeString(sec);
        dest.writeLong(isFav);
        dest.writeString(printCat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, in the same order. Two posts with the
        // same postId but a different musicId are unequal.
        return new HashCodeBuilder().append(postCategoryList).append(postId).append(channelId).append(musicId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Match)) {
            return false;
        }
        Match rhs = ((Match) other);
        return new EqualsBuilder().append(postCategoryList, rhs.postCategoryList).append(postId, rhs.postId).append(channelId, rhs.channelId).append(musicId, rhs.musicId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        // Fixed return, so every Match reports RELATED_ITEMS whatever its field values.
        return ListItemType.RELATED_ITEMS;
    }

}
