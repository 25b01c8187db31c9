/*
 * Holds one video category's details page from server JSON: titles and descriptions in two
 * languages, price, recurring settings, paging values, a subscription flag and the page's
 * VideoItem list. It round-trips through a Parcel in a field order that differs from the
 * declaration order, and the Parcel constructor and writeToParcel must keep that order in step.
 * Equality and hashing use categoryId only.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DetailsVideoChannels implements Parcelable {

    @JsonProperty("category_label")
    public String categoryLabel;

    @JsonProperty("image")
    public String image;

    /**
     * Primitive long that stays 0 when the key is absent, while currentPage below stays a String
     * as parsed.
     */
    @JsonProperty("total_pages")
    public long totalPages;

    @JsonProperty("price")
    public String price;

    @JsonProperty("description_en")
    public String descriptionEn;

    @JsonProperty("category_id")
    public String categoryId;

    @JsonProperty("video_recurring_days")
    public String videoRecurringDays;

    @JsonProperty("video_recurring_period")
    public String videoRecurringPeriod;

    @JsonProperty("arabic_title")
    public String arabicTitle;

    @JsonProperty("description_ar")
    public String descriptionAr;

    @JsonProperty("english_title")
    public String englishTitle;

    @JsonProperty("current_page")
    public String currentPage;

    /**
     * Primitive boolean, false when the JSON lacks the key.
     */
    @JsonProperty("isSubscribed")
    public boolean isSubscribed;

    /**
     * The Java name differs from the JSON key items. The list starts empty, though an unparcelled
     * null list stays null.
     */
    @JsonProperty("items")
    public List<VideoItem> videoItems = new ArrayList<>();


    public DetailsVideoChannels() {
    }

    protected DetailsVideoChannels(Parcel in) {
        categoryId = in.readString();
        price = in.readString();
        categoryLabel = in.readString();
        arabicTitle = in.readString();
        englishTitle = in.readString();
        image = in.readString();
        descriptionAr = in.readString();
        descriptionEn = in.readString();
        // Parcel stores the boolean as one byte. Any nonzero byte reads back as true, which
        // matches the 1 or 0 that writeToParcel writes.
        isSubscribed = in.readByte() != 0;
        totalPages = in.readLong();
        currentPage = in.readString();
        videoRecurringDays = in.readString();
        videoRecurringPeriod = in.readString();
        // The list is read last, through VideoItem.CREATOR, because writeToParcel writes it last.
        videoItems = in.createTypedArrayList(VideoItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(price);
        dest.writeString(categoryLabel);
        dest.writeString(arabicTitle);
        dest.writeString(englishTitle);
        dest.writeString(image);
        dest.writeString(descriptionAr);
        dest.writeString(descriptionEn);
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeLong(totalPages);
        dest.writeString(currentPage);
        dest.writeString(videoRecurringDays);
        dest.writeString(videoRecurringPeriod);
        dest.writeTypedList(videoItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(categoryId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DetailsVideoChannels)) {
            return false;
        }
        DetailsVideoChannels rhs = ((DetailsVideoChannels) other);
        // Details pages with the same categoryId are equal regardless of page number or items, so
        // page 1 and page 2 of a category compare equal.
        return new EqualsBuilder()
                .append(categoryId, rhs.categoryId)
                .isEquals();
    }


    public static final Creator<DetailsVideoChannels> CREATOR = new Creator<DetailsVideoChannels>() {
        @Override
        public DetailsVideoChannels createFromParcel(Parcel in) {
            return new DetailsVideoChannels(in);
        }

        @Override
        public DetailsVideoChannels[] newArray(int size) {
            return new DetailsVideoChannels[size];
        }
    };
}
