/*
 * Carries a tapped push's type and target id between components as a Parcelable. Both values are
 * set once, by the public constructor or by CREATOR from a Parcel, and are only read after that.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tapped push: type is "c" (channel item), "v" (video) or "m" (music), targetId is
 * "channel,category,item".
 */
public class PushNotification implements Parcelable {

    private String type;
    private String targetId;

    public PushNotification(String type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    /**
     * Reads type and then targetId, the order writeToParcel writes them; reversing either side
     * swaps the two values without any error.
     */
    protected PushNotification(Parcel in) {
        type = in.readString();
        targetId = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(targetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };
}
