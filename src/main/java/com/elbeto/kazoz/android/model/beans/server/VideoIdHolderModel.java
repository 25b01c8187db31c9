/*
 * Carries a single Id string through a Parcel; the no-argument constructor leaves Id null until it
 * is assigned.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link VideoIdHolderModel} is bean used to hold identifier for the video package
 */
public class VideoIdHolderModel implements Parcelable {

    public String Id ;

    /**
     * Reads the one string that writeToParcel writes, so a null Id comes back null.
     */
    public VideoIdHolderModel(Parcel in) {
        Id = in.readString();
    }

    public VideoIdHolderModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoIdHolderModel> CREATOR = new Creator<VideoIdHolderModel>() {
        @Override
        public VideoIdHolderModel createFromParcel(Parcel source) {
            return new VideoIdHolderModel(source);
        }

        @Override
        public VideoIdHolderModel[] newArray(int size) {
            return new VideoIdHolderModel[size];
        }
    };
}
