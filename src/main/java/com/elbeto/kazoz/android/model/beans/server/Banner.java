/*
 * Holds one banner record read from JSON through Jackson property names and passes it between
 * Android components as a Parcelable. Jackson fills the annotated public fields. artistId and
 * itemId carry no JsonProperty, so Jackson can bind them only from keys spelled exactly like the
 * field names. The Parcel constructor and writeToParcel share one fixed field order, and CREATOR
 * sends unparcelling back through that constructor. Identity rests on id alone: equals and
 * hashCode compare only that field, so two banners with the same id but different URLs or dates
 * count as equal in sets and maps.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Banner implements Parcelable {

    /**
     * Android calls CREATOR to rebuild banners from a parcel. createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of the requested size filled
     * with nulls.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @JsonProperty("start_date")
    public String startDate;
    @JsonProperty("end_date")
    public String endDate;
    @JsonProperty("banner_category")
    public List<String> bannerCategory = new ArrayList<>();
    @JsonProperty("banner_channel")
    public String bannerChannel;
    @JsonProperty("target")
    public String target;
    @JsonProperty("id")
    public String id;
    @JsonProperty("banner_url")
    public String bannerUrl;
    public String artistId;
    @JsonProperty("channel_id")
    public String channelId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String itemId;

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a swap shifts every later string into
     * the wrong field.
     */
    protected Banner(Parcel in) {
        contentUrl = in.readString();
        apiUrl = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        bannerCategory = in.createStringArrayList();
        bannerChannel = in.readString();
        target = in.readString();
        id = in.readString();
        bannerUrl = in.readString();
        artistId = in.readString();
        channelId = in.readString();
        itemId = in.readString();
        catId = in.readString();
    }

    @JsonProperty("content_url")
    public String contentUrl;
    @JsonProperty("cat_id")
    public String catId;
    @JsonProperty("api_url")
    public String apiUrl;

    /**
     * Jackson needs this no-argument constructor: it creates the object first and then assigns the
     * annotated fields.
     */
    public Banner() {

    }

    /**
     * Thirteen values go out in a fixed order: contentUrl, apiUrl, startDate, endDate, the category
     * list, bannerChannel, target, id, bannerUrl, artistId, channelId, itemId and catId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeString(apiUrl);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeStringList(bannerCategory);
        dest.writeString(bannerChannel);
        dest.writeString(target);
        dest.writeString(id);
        dest.writeString(bannerUrl);
        dest.writeString(artistId);
        dest.writeString(channelId);
        dest.writeString(itemId);
        dest.writeString(catId);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes only id, the same field equals compares, so equal banners always share a hash. A
        // null id hashes to a fixed value.
        return new HashCodeBuilder().append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof Banner)) return false;

        Banner rhs = ((Banner) other);
        // Equality ignores every field except id, so a banner rebuilt from a parcel with changed
        // URLs still equals the original if the ids match.
        return new EqualsBuilder().append(id, rhs.id).isEquals();
    }

}
