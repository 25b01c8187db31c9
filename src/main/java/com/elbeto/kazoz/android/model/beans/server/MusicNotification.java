/*
 * Bundles a category id, post id and channel id so the three can travel together as a Parcelable.
 * It has no JSON binding and no equals, so instances compare by identity.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicNotification implements Parcelable {

    String postId;
    String channelId;
    String categoryId;

    public String getChannelId() {
        return channelId;
    }

    /**
     * Arguments come in the order category, post, channel, which differs from the field
     * declaration order. Swapping two string arguments still compiles.
     */
    public MusicNotification(String categoryId, String postId, String channelId) {
        this.categoryId = categoryId;
        this.postId = postId;
        this.channelId = channelId;
    }

    /**
     * Reads category, post and channel in the same order writeToParcel writes them.
     */
    protected MusicNotification(Parcel in) {
        categoryId = in.readString();
        postId = in.readString();
        channelId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryId);
        parcel.writeString(postId);
        parcel.writeString(channelId);
    }
    public static final Creator<MusicNotification> CREATOR = new Creator<MusicNotification>() {
        @Override
        public MusicNotification createFromParcel(Parcel in) {
            return new MusicNotification(in);
        }

        @Override
        public MusicNotification[] newArray(int size) {
            return new MusicNotification[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public String getPostId() {
        return postId;
    }


}
