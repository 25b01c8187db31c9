/*
 * A yes/no answer together with the name of the action it answers, passed between screens as a
 * Parcelable; the parcel holds the flag as one byte followed by the type string.
 */
package com.elbeto.kazoz.android.model.beans.apps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of a confirm screen: type names the action (e.g. "offline"), flag whether it was
 * accepted.
 */
public class AcceptDeclineBean implements Parcelable {

    private boolean flag;
    private String type;

    public AcceptDeclineBean(boolean flag, String type) {
        this.flag = flag;
        this.type = type;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any byte other than 0 reads back as
     * true.
     */
    protected AcceptDeclineBean(Parcel in) {
        flag = in.readByte() != 0;
        type = in.readString();
    }

    public boolean isFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a byte, 1 for true and 0 for false, matching the read in the Parcel
        // constructor.
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AcceptDeclineBean> CREATOR = new Creator<AcceptDeclineBean>() {
        @Override
        public AcceptDeclineBean createFromParcel(Parcel in) {
            return new AcceptDeclineBean(in);
        }

        @Override
        public AcceptDeclineBean[] newArray(int size) {
            return new AcceptDeclineBean[size];
        }
    };
}
