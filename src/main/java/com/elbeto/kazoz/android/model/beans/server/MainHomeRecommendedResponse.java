/*
 * Holds one recommended block for the home screen, bound from JSON by Jackson: a list of Item
 * entries plus an English and an Arabic name. It can be passed between Android components as a
 * Parcelable. As a Listable it always reports CHANNEL_HOR_CAT. getHeader turns the two names into
 * a Header.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class MainHomeRecommendedResponse implements Listable, Parcelable {

    /**
     * Starts null. If the JSON has no items key, writeTypedList writes a null marker and the
     * rebuilt copy also has null items.
     */
    @JsonProperty("items")
    public List<Item> items = null;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;

    public MainHomeRecommendedResponse() {
    }

    protected MainHomeRecommendedResponse(Parcel in) {
        // Reads the items list first, then nameEn, then nameAr, matching writeToParcel. Changing
        // one side without the other shifts every later field.
        items = in.createTypedArrayList(Item.CREATOR);
        nameEn = in.readString();
        nameAr = in.readString();
    }

    public static final Creator<MainHomeRecommendedResponse> CREATOR = new Creator<MainHomeRecommendedResponse>() {
        @Override
        public MainHomeRecommendedResponse createFromParcel(Parcel in) {
            return new MainHomeRecommendedResponse(in);
        }

        @Override
        public MainHomeRecommendedResponse[] newArray(int size) {
            return new MainHomeRecommendedResponse[size];
        }
    };

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so the hash stays consistent with
        // equality; the list counts element by element.
        return new HashCodeBuilder().append(items).append(nameEn).append(nameAr).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MainHomeRecommendedResponse)) {
            return false;
        }
        MainHomeRecommendedResponse rhs = ((MainHomeRecommendedResponse) other);
        return new EqualsBuilder().append(items, rhs.items).append(nameEn, rhs.nameEn).append(nameAr, rhs.nameAr).isEquals();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(items);
        parcel.writeString(nameEn);
        parcel.writeString(nameAr);
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_HOR_CAT;
    }

    public Header getHeader() {
        // Only the two names come from this object. The other three arguments are fixed, so every
        // instance yields the same icon key, id string and flag.
        return new Header("recommend_zoom_ic", nameEn, nameAr, String.valueOf(2222), true);
    }
}
