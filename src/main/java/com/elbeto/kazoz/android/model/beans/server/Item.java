/*
 * Models one content post from the server, which Jackson fills from snake_case JSON. A post has
 * localized titles and descriptions, a cover image, ids, a cost and a rating, and radio entries
 * also carry a stream id, image and URL. A post travels between Android components as a Parcelable
 * and appears in lists as an ITEM row. Identity is the pair postId and channelId, so the same post
 * in two channels counts as two items. For radio entries, getRadioChannel wraps the post in a
 * one-item radio Channel and getRadioTrackEvent wraps it in a TrackEvent holding a playable Track.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Item implements Listable, Parcelable {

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
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;

    @JsonProperty("creation_year")
    public String creationYear;
    @JsonProperty("uploadedBy")
    public String uploadedBy;
    /**
     * Primitive int, so a post whose JSON lacks ratingAvg keeps the default 0.
     */
    @JsonProperty("ratingAvg")
    public int ratingAvg;
    @JsonProperty("label")
    public String label;
    /**
     * Defaults to "0", so a post whose JSON omits post_cost still has a cost string. An explicit
     * null in the JSON still overwrites it.
     */
    @JsonProperty("post_cost")
    public String postCost = "0";


    @JsonProperty("radio_id")
    public String radioId;

    @JsonProperty("radio_image")
    public String radioImage;

    @JsonProperty("radio_url")
    public String radioUrl;


    @JsonProperty("uploadedBy_en")
    public String uploadedByEn;
    @JsonProperty("uploadedBy_ar")
    public String uploadedByAr;

    public Item() {
    }


    /**
     * The field order here must match writeToParcel one for one, with ratingAvg read as an int
     * between uploadedBy and label. A mismatch shifts every later value into the wrong field.
     */
    protected Item(Parcel in) {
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
        uploadedByEn = in.readString();
        uploadedByAr = in.readString();
        postCost = in.readString();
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
        dest.writeString(uploadedByEn);
        dest.writeString(uploadedByAr);
        dest.writeString(postCost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Hash and equality use postId and channelId together, so lists and sets can hold the same
     * post once for each channel.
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
        if (!(other instanceof Item)) {
            return false;
        }
        Item rhs = ((Item) other);
        return new EqualsBuilder()
                .append(postId, rhs.postId)
                .append(channelId, rhs.channelId)
                .isEquals();
    }


    @Override
    public ListItemType getListItemType() {
        return ListItemType.ITEM;
    }


    /**
     * Resolves channelId through ChannelType.getType. What an unknown or null id yields depends on
     * that lookup.
     */
    public ChannelType getChannelType() {
        return ChannelType.getType(channelId);
    }

    /**
     * Builds a radio Channel that holds only this item, named from nameEn and nameAr, with the
     * caller's logo URL and keyword. Each call creates a fresh single-element list.
     */
    public Channel getRadioChannel(String _logoUrl, String _keyword) {
        List<Item> items = new ArrayList<>();
        items.add(this);
        return new Channel(ChannelType.RADIO.chid, nameEn, nameAr, _logoUrl, _keyword, items);
    }

    /**
     * Converts the radio fields into a Track: radioId becomes its id, radioImage its image and
     * radioUrl its stream URL, and the author name is empty. The event's channel id is set to the
     * radio channel's id.
     */
    public TrackEvent getRadioTrackEvent() {
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.setChannelId(ChannelType.RADIO.chid);
        Track track = new Track();
        track.id = radioId;
        track.nameAr = nameAr;
        track.nameEn = nameEn;

        track.autherName = "";
        track.img = radioImage;
        track.streamUrl = radioUrl;
        trackEvent.setTrack(track);
        return trackEvent;
    }
}
