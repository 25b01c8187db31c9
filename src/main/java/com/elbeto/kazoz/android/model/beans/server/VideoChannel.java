/*
 * Jackson fills the id and the two names from JSON, and the Parcel constructor, writeToParcel and
 * CREATOR carry the same three strings between components. The channel always reports
 * VIDEO_CHANNEL_ITEM, so every one is drawn with the same row layout.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A video channel; its id opens the channel's videos.
 */
public class VideoChannel implements Listable, Parcelable {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name_en")
    public String nameEn;
    @JsonProperty("name_ar")
    public String nameAr;

    public VideoChannel() {
    }

    /**
     * The three strings are read in the order writeToParcel writes them; any change to the fields
     * must be made in both places.
     */
    protected VideoChannel(Parcel in) {
        id = in.readString();
        nameEn = in.readString();
        nameAr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameEn);
        dest.writeString(nameAr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoChannel> CREATOR = new Creator<VideoChannel>() {
        @Override
        public VideoChannel createFromParcel(Parcel in) {
            return new VideoChannel(in);
        }

        @Override
        public VideoChannel[] newArray(int size) {
            return new VideoChannel[size];
        }
    };

    @Override
    public ListItemType getListItemType() {
        return ListItemType.VIDEO_CHANNEL_ITEM;
    }
}
