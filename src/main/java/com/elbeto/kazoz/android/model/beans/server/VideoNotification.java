/*
 * Carries the category, post and channel ids of a video notification between Android components as
 * a Parcelable, with the ids set in the constructor and read back through getters.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoNotification implements Parcelable {

    String categoryId;
    String postId;

    String channelId;

    public String getChannelId() {
        return channelId;
    }

    public VideoNotification(String categoryId, String postId, String channelId) {
        this.categoryId = categoryId;
        this.postId = postId;
        this.channelId = channelId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPostId() {
        return postId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the ids in the order category, post, channel, which the Parcel constructor reads
        // back by position; changing one order without the other swaps the ids.
        parcel.writeString(categoryId);
        parcel.writeString(postId);
        parcel.writeString(channelId);
    }

    protected VideoNotification(Parcel in) {
        this.categoryId = in.readString();
        this.postId = in.readString();
        this.channelId = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<VideoNotification> CREATOR = new Parcelable.Creator<VideoNotification>() {
        @Override
        public VideoNotification createFromParcel(Parcel source) {
            return new VideoNotification(source);
        }

        @Override
        public VideoNotification[] newArray(int size) {
            return new VideoNotification[size];
        }
    };
}
