/*
 * Bundles the category, post and channel ids that a notification points at, so they can be passed
 * between Android components as a Parcelable. The constructor sets the three ids and getters
 * expose them.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

public class IslamicNotification implements Parcelable {

    String categoryId;
    String postId;
    String channelId;

    public String getChannelId() {
        return channelId;
    }

    public IslamicNotification(String categoryId, String postId, String channelId) {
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


    /**
     * Reads the three strings in the same order writeToParcel writes them: category, then post,
     * then channel. Reordering either side swaps the ids.
     */
    protected IslamicNotification(Parcel in) {
        categoryId = in.readString();
        postId = in.readString();
        channelId = in.readString();
    }

    public static final Creator<IslamicNotification> CREATOR = new Creator<IslamicNotification>() {
        @Override
        public IslamicNotification createFromParcel(Parcel in) {
            return new IslamicNotification(in);
        }

        @Override
        public IslamicNotification[] newArray(int size) {
            return new IslamicNotification[size];
        }
    };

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
}
