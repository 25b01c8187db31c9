/*
 * Holds the category, post and channel ids that a notification points to and carries them between
 * Android components as a Parcelable. getChannelType maps the channel id to its ChannelType.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ChannelType;

public class NotificationSub implements Parcelable {
    String categoryId;
    String postId;
    String channelId;

    /**
     * Reads the three ids in the same order writeToParcel writes them: categoryId, postId,
     * channelId. Reordering one side alone would swap the values.
     */
    protected NotificationSub(Parcel in) {
        categoryId  = in.readString();
        postId      = in.readString();
        channelId   = in.readString();
    }

    public static final Creator<NotificationSub> CREATOR = new Creator<NotificationSub>() {
        @Override
        public NotificationSub createFromParcel(Parcel in) {
            return new NotificationSub(in);
        }

        @Override
        public NotificationSub[] newArray(int size) {
            return new NotificationSub[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    /**
     * Delegates to ChannelType.getType on each call instead of keeping the result.
     */
    public ChannelType getChannelType(){
        return ChannelType.getType(channelId);
    }

    public NotificationSub(String categoryId, String postId,String channelId) {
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
        parcel.writeString(categoryId);
        parcel.writeString(postId);
        parcel.writeString(channelId);
    }
}
