/*
 * Describes a named video channel group parsed from server JSON: English and Arabic names, a logo
 * URL, a keyword and a list of HomeVideoChannel entries. It travels as a Parcelable, writing the
 * four strings and then the typed list. On request it builds a header object from its logo and
 * names.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ChannelVideo implements Listable, Parcelable {

    /**
     * Starts as an empty list, so a response without items gives no null. A parcel written with a
     * null list still reads back as null.
     */
    @JsonProperty("items")
    public List<HomeVideoChannel> items = new ArrayList<>();

    @JsonProperty("name_en")
    public String nameEn;

    @JsonProperty("name_ar")
    public String nameAr;

    @JsonProperty("logo_url")
    public String logoUrl;

    @JsonProperty("keyword")
    public String keyword;

    public ChannelVideo() {
    }

    /**
     * Reads the four strings and then the list, in the same order writeToParcel writes them. The
     * list is rebuilt through HomeVideoChannel.CREATOR.
     */
    protected ChannelVideo(Parcel in) {
        nameEn = in.readString();
        nameAr = in.readString();
        logoUrl = in.readString();
        keyword = in.readString();
        items = in.createTypedArrayList(HomeVideoChannel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameEn);
        dest.writeString(nameAr);
        dest.writeString(logoUrl);
        dest.writeString(keyword);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(nameEn)
                .append(nameAr)
                .append(logoUrl)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ChannelVideo)) {
            return false;
        }
        // Equality and hash use nameEn, nameAr and logoUrl only, ignoring keyword and items. Two
        // groups with the same names and logo but different videos are therefore equal.
        ChannelVideo rhs = ((ChannelVideo) other);
        return new EqualsBuilder()
                .append(nameEn, rhs.nameEn)
                .append(nameAr, rhs.nameAr)
                .append(logoUrl, rhs.logoUrl)
                .isEquals();
    }


    public static final Creator<ChannelVideo> CREATOR = new Creator<ChannelVideo>() {
        @Override
        public ChannelVideo createFromParcel(Parcel in) {
            return new ChannelVideo(in);
        }

        @Override
        public ChannelVideo[] newArray(int size) {
            return new ChannelVideo[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL_VIDEO;
    }

    public HeaderChannelVideo getHeaderChannelVideo(){
        // Builds a new HeaderChannelVideo on each call, passing the logo, then the English name,
        // then the Arabic name.
        return new HeaderChannelVideo(logoUrl, nameEn, nameAr);
    }
}
