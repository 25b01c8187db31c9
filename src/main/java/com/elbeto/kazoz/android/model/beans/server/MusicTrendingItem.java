/*
 * Models one trending music entry received as JSON, with English and Arabic variants of image,
 * price and title, plus rating, post, channel, category, uploader and year fields. Jackson fills
 * the public fields through their JsonProperty keys. Android parceling moves an item between
 * components by writing the parent's data first and then these fields. Equality compares field
 * values, and as a Listable the item always reports the MUSIC_TREND row type.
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

public class MusicTrendingItem extends FavouriteMusicItem
        implements Listable, Parcelable
{
    @JsonProperty(value = "image_en")
    public String imageEn;
    @JsonProperty(value = "image_ar")
    public String imageAr;
    @JsonProperty(value = "price_en")
    public String priceEn;
    @JsonProperty(value = "price_ar")
    public String priceAr;
    @JsonProperty(value = "title_en")
    public String titleEn;
    @JsonProperty(value = "title_ar")
    public String titleAr;
    @JsonProperty(value = "ratingAvg")
    public int ratingAvg;
    @JsonProperty(value = "post_id")
    public String postId;


    @JsonProperty(value = "category")
    public String category;
    @JsonProperty(value = "channel_id")
    public String channelId;
    @JsonProperty(value = "uploadedBy")
    public String uploadedBy;
    @JsonProperty(value = "creation_year")
    public String creationYear;


    /**
     * Rebuilds an item from a parcel. super(in) reads the parent's fields first, then these are
     * read in exactly the sequence writeToParcel writes them: channelId, creationYear, category,
     * uploadedBy, which differs from the declaration order. Any added field must go in at the same
     * position in both methods, or every later value shifts.
     */
    protected MusicTrendingItem(Parcel in) {
        super(in);
        imageEn         = in.readString();
        imageAr         = in.readString();
        priceEn         = in.readString();
        priceAr         = in.readString();
        titleEn         = in.readString();
        titleAr         = in.readString();
        ratingAvg       = in.readInt();
        postId          = in.readString();
        channelId       = in.readString();
        creationYear    = in.readString();
        category        = in.readString();
        uploadedBy      = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of items from a parcel, and it
     * delegates to the protected parcel constructor.
     */
    public static final Creator<MusicTrendingItem> CREATOR = new Creator<MusicTrendingItem>() {
        @Override
        public MusicTrendingItem createFromParcel(Parcel in) {
            return new MusicTrendingItem(in);
        }

        @Override
        public MusicTrendingItem[] newArray(int size) {
            return new MusicTrendingItem[size];
        }
    };

    /**
     * Package-private no-argument constructor. It leaves every string field of this class null and
     * ratingAvg at 0 until Jackson or the caller assigns them.
     */
    MusicTrendingItem(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent's data first mirrors super(in) in the parcel constructor, so both
        // sides see the same layout.
        super.writeToParcel(dest, flags);
        dest.writeString(imageEn);
        dest.writeString(imageAr);
        dest.writeString(priceEn);
        dest.writeString(priceAr);
        dest.writeString(titleEn);
        dest.writeString(titleAr);
        dest.writeInt(ratingAvg);
        dest.writeString(postId);
        dest.writeString(channelId);
        dest.writeString(creationYear);
        dest.writeString(category);
        dest.writeString(uploadedBy);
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
        // Hashes the same eleven fields that equals compares. uploadedBy and the parent's state
        // take no part, so two items that differ only there hash alike and compare equal.
        return new HashCodeBuilder().append(imageEn).append(imageAr).append(priceEn).append(priceAr).append(titleEn).append(titleAr).append(ratingAvg).append(postId).append(channelId).append(creationYear).append(category).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Subclasses pass this instanceof test, so a subclass instance can equal a plain item when
        // the compared fields match.
        if ((other instanceof MusicTrendingItem) == false) {
            return false;
        }
        MusicTrendingItem rhs = ((MusicTrendingItem) other);
        return new EqualsBuilder().append(imageEn, rhs.imageEn).append(imageAr, rhs.imageAr).append(priceEn, rhs.priceEn).append(priceAr, rhs.priceAr).append(titleEn, rhs.titleEn).append(titleAr, rhs.titleAr).append(ratingAvg, rhs.ratingAvg).append(postId, rhs.postId).append(channelId, rhs.channelId).append(creationYear, rhs.creationYear).append(category, rhs.category).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.MUSIC_TREND;
    }
}
