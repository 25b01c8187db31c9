/*
 * Represents a channel and its items, filled by Jackson, parcelable between Android components and
 * shown as a CHANNEL row. ChannelType.getType(channelId) decides the channel's kind, and that kind
 * drives both getHeader's final flag and getRadioChannels. The parcel carries channelId, the two
 * names, logoUrl, keyword and the typed items list, but not menuEn or menuAr, so those come back
 * null. equals and hashCode use only channelId.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Channel implements Listable, Parcelable {

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
    @JsonProperty("channel_id")
    public String channelId;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;
    @JsonProperty("logo_url")
    public String logoUrl;
    @JsonProperty("keyword")
    public String keyword;
    /**
     * Empty by default, so getRadioChannels can iterate when the JSON has no items. Unparcelling
     * replaces the list and gives null if a null list was written.
     */
    @JsonProperty("items")
    public List<Item> items = new ArrayList<>();
    @JsonProperty("menu_label_en")
    public String menuEn;
    @JsonProperty("menu_label_ar")
    public String menuAr;

    protected Channel(Parcel in) {
        channelId = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
        logoUrl = in.readString();
        keyword = in.readString();
        // Must run last because writeToParcel writes the typed items list after the five strings.
        // Each item is rebuilt through Item.CREATOR.
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public Channel() {
    }

    /**
     * Stores radioChannels by reference as items, while menuEn and menuAr stay null.
     */
    public Channel(String channelId, String nameEn, String nameAr, String logoUrl, String keyword, List<Item> radioChannels) {
        this.channelId = channelId;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
        this.logoUrl = logoUrl;
        this.keyword = keyword;
        this.items = radioChannels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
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
        // Hash uses only channelId, matching equals, so channels with the same id collapse to one
        // entry in a set.
        return new HashCodeBuilder().append(channelId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof Channel)) return false;

        Channel rhs = ((Channel) other);
        return new EqualsBuilder().append(channelId, rhs.channelId).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.CHANNEL;
    }

    public Header getHeader() {
        // The final flag is true only when getChannelType resolves to RADIO. logoUrl serves as the
        // header image.
        return new Header(logoUrl, nameEn, nameAr, channelId, getChannelType() == ChannelType.RADIO);
    }

    public ChannelType getChannelType() {
        return ChannelType.getType(channelId);
    }

    /**
     * Always returns a new list, and for any channel that is not RADIO that list stays empty. For
     * RADIO, each item becomes a Channel through Item.getRadioChannel, passing this channel's
     * logoUrl and keyword, and item order is kept. Three items give three channels. items must be
     * non-null on this path.
     */
    public List<Channel> getRadioChannels() {
        List<Channel> channels = new ArrayList<>();
        if (getChannelType() == ChannelType.RADIO) {
            for (Item item : items) {
                channels.add(item.getRadioChannel(logoUrl, keyword));
            }
        }
        return channels;
    }
}
