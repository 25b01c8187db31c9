/*
 * Describes one channel block of a home screen, with its items, channel id, names, logo, keyword
 * and menu labels, decoded from JSON and passed as a Parcelable. As a Listable it reports a fixed
 * list item type, and getHeader turns its names and id into a Header. Equality and hashing cover
 * the id, names, logo, keyword and item list, but not the menu labels.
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

public class MainExclusiveHome implements Listable, Parcelable {


    /**
     * Left null when the JSON has no items key; a null list is parcelled as a null marker and read
     * back as null.
     */
    @JsonProperty("items")
    public List<Item> items = null;
    @JsonProperty("channel_id")
    public int channelId;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("logo_url")
    public String logoUrl;
    @JsonProperty("keyword")
    public String keyword;

    @JsonProperty("menu_label_ar")
    public String menuAr;
    @JsonProperty("menu_label_en")
    public String menuEn;


    public MainExclusiveHome() {
    }


    /**
     * Order is channelId, the two names, logoUrl, keyword, items, then the two menu labels. writeToParcel must write
     * these in the same order.
     */
    protected MainExclusiveHome(Parcel in) {
        channelId = in.readInt();
        nameEn = in.readString();
        nameAr = in.readString();
        logoUrl = in.readString();
        keyword = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
        menuAr = in.readString();
        menuEn = in.readString();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Menu labels are left out, so two blocks that differ only in menuAr or menuEn hash and
        // compare the same. items compares element by element through Item's own equals and
        // hashCode.
        return new HashCodeBuilder().append(this.channelId)
                .append(this.nameEn).append(this.nameAr).append(this.logoUrl).append(this.keyword)
                .append(this.items).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MainExclusiveHome)) {
            return false;
        }
        MainExclusiveHome rhs = ((MainExclusiveHome) other);
        return new EqualsBuilder()
                .append(this.channelId, rhs.channelId)
                .append(this.nameEn, rhs.nameEn)
                .append(this.nameAr, rhs.nameAr)
                .append(this.logoUrl, rhs.logoUrl)
                .append(this.keyword, rhs.keyword)
                .append(this.items, rhs.items)
                .isEquals();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(channelId);
        parcel.writeString(nameEn);
        parcel.writeString(nameAr);
        parcel.writeString(logoUrl);
        parcel.writeString(keyword);
        parcel.writeTypedList(items);
        parcel.writeString(menuAr);
        parcel.writeString(menuEn);
    }

    public static final Creator<MainExclusiveHome> CREATOR = new Creator<MainExclusiveHome>() {
        @Override
        public MainExclusiveHome createFromParcel(Parcel in) {
            return new MainExclusiveHome(in);
        }

        @Override
        public MainExclusiveHome[] newArray(int size) {
            return new MainExclusiveHome[size];
        }
    };


    @Override
    public ListItemType getListItemType() {
        // Returns the same constant for every instance, whatever the fields hold.
        return ListItemType.CHANNEL_HOR_CAT;
    }


    public Header getHeader() {
        // channelId is converted to text, so 12 becomes "12"; the first and last arguments are
        // fixed.
        return new Header("zoom_exc_ic", nameEn, nameAr, String.valueOf(channelId), true);
    }
}
