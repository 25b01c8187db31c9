/*
 * Represents a server category with titles, image, subscription flag, price, recurring period and
 * a list of Item entries, mapped by Jackson and shown as a list entry of the CHANNEL_HOR_CAT kind.
 * It moves between Android components as a Parcel, and the constructor reads fields in exactly the
 * order writeToParcel writes them. The child field is set afterwards through setChild, and
 * getHeader later combines it with the titles and category id to build a Header.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SecondLevelVidResponse implements Parcelable, Listable {

    @JsonProperty("is_subscribe")
    public boolean isSubscribe;
    @JsonProperty("image")
    public String image;
    @JsonProperty("category_label")
    public String categoryLabel;
    @JsonProperty("english_title")
    public String englishTitle;
    @JsonProperty("arabic_title")
    public String arabicTitle;
    @JsonProperty("category_id")
    public String categoryId;
    @JsonProperty("recurring_period")
    public String recurringPeriod;
    @JsonProperty("price")
    public int price;
    @JsonProperty("items")
    public List<Item> items = null;
    /**
     * Has no JsonProperty, so Jackson fills it only from a key named child, which Jackson picks up
     * because the field is public; it is parcelled but left out of equals and hashCode.
     */
    public String child;

    public SecondLevelVidResponse() {
    }

    protected SecondLevelVidResponse(Parcel in) {
        // Booleans travel as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        isSubscribe = in.readByte() != 0;
        image = in.readString();
        categoryLabel = in.readString();
        englishTitle = in.readString();
        arabicTitle = in.readString();
        categoryId = in.readString();
        recurringPeriod = in.readString();
        price = in.readInt();
        items = in.createTypedArrayList(Item.CREATOR);
        child = in.readString();
    }


    public void setChild(String child) {
        this.child = child;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


    @Override
    public int hashCode() {
        // Covers the same nine fields as equals, so equal objects always have equal hash codes.
        return new HashCodeBuilder().append(isSubscribe).append(image).append(categoryLabel).append(englishTitle).append(arabicTitle).append(categoryId).append(recurringPeriod).append(price).append(items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SecondLevelVidResponse)) {
            return false;
        }
        SecondLevelVidResponse rhs = ((SecondLevelVidResponse) other);
        return new EqualsBuilder().append(isSubscribe, rhs.isSubscribe).append(image, rhs.image).append(categoryLabel, rhs.categoryLabel).append(englishTitle, rhs.englishTitle).append(arabicTitle, rhs.arabicTitle).append(categoryId, rhs.categoryId).append(recurringPeriod, rhs.recurringPeriod).append(price, rhs.price).append(items, rhs.items).isEquals();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must stay in step with the parcel constructor, so a new field has to go in at
        // the same position in both.
        parcel.writeByte((byte) (isSubscribe ? 1 : 0));
        parcel.writeString(image);
        parcel.writeString(categoryLabel);
        parcel.writeString(englishTitle);
        parcel.writeString(arabicTitle);
        parcel.writeString(categoryId);
        parcel.writeString(recurringPeriod);
        parcel.writeInt(price);
        parcel.writeTypedList(items);
        parcel.writeString(child);
    }

    public static final Creator<SecondLevelVidResponse> CREATOR = new Creator<SecondLevelVidResponse>() {
        @Override
        public SecondLevelVidResponse createFromParcel(Parcel in) {
            return new SecondLevelVidResponse(in);
        }

        @Override
        public SecondLevelVidResponse[] newArray(int size) {
            return new SecondLevelVidResponse[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        // categoryId is already a String, so String.valueOf returns it as is, except that a null
        // id becomes the text null; the last argument is always false here.
        return new Header(ChannelType.getImage(child),
                englishTitle, arabicTitle, String.valueOf(categoryId), false);
    }
}
