/*
 * Gathers one home-page payload, bound by Jackson from the named JSON keys: lists of channels,
 * trends and banners, plus a video-channel block, an exclusive block and a radio channel. As a
 * Parcelable, each list is written as a typed list and each single object as a nested Parcelable.
 * Equality and hashing look only at channels.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MainPage implements Parcelable {

    @JsonProperty("channels")
    public List<Channel> channels = new ArrayList<Channel>();
    @JsonProperty("trend")
    public List<Trend> trend = new ArrayList<Trend>();
    @JsonProperty("banners")
    public List<Banner> banners = new ArrayList<Banner>();
    @JsonProperty("video_channels")
    public ChannelVideo videoChannels;
    @JsonProperty("exclusive")
    public MainExclusiveHome exclusive;
    @JsonProperty("radio")
    public Channel radio;

    public MainPage() {
    }

    /**
     * Must read in the order writeToParcel writes: the three typed lists first, then
     * videoChannels, then exclusive, then radio.
     */
    protected MainPage(Parcel in) {
        channels = in.createTypedArrayList(Channel.CREATOR);
        trend = in.createTypedArrayList(Trend.CREATOR);
        banners = in.createTypedArrayList(Banner.CREATOR);
        videoChannels = in.readParcelable(ChannelVideo.class.getClassLoader());
        exclusive = in.readParcelable(MainExclusiveHome.class.getClassLoader());
        radio = in.readParcelable(Channel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(channels);
        dest.writeTypedList(trend);
        dest.writeTypedList(banners);
        // writeParcelable records the object's class before its contents, which is why the
        // constructor passes a class loader to readParcelable. A null field is written as a null
        // marker and read back as null.
        dest.writeParcelable(videoChannels, flags);
        dest.writeParcelable(exclusive, flags);
        dest.writeParcelable(radio, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MainPage> CREATOR = new Creator<MainPage>() {
        @Override
        public MainPage createFromParcel(Parcel in) {
            return new MainPage(in);
        }

        @Override
        public MainPage[] newArray(int size) {
            return new MainPage[size];
        }
    };

    @Override
    public int hashCode() {
        // Only channels feed the hash and equals. Two pages with the same channels but different
        // trends, banners, radio or blocks count as equal.
        return new HashCodeBuilder().append(channels).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MainPage)) {
            return false;
        }
        MainPage rhs = ((MainPage) other);
        return new EqualsBuilder().append(channels, rhs.channels).isEquals();
    }


}
