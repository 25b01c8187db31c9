/*
 * Carries one subscription flag, taken from the server's isSub JSON property, and can be parcelled
 * and shown as a list entry. It reports PURCHASED_MUSIC as its list type, so a Listable-driven
 * list lays it out as that kind of row.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "isSub",
})
public class Islamic implements Listable, Parcelable {

    @JsonProperty("isSub")
    public boolean isSub;


    public Islamic() {
    }

    // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
    // non-zero byte reads back as true.
    protected Islamic(Parcel in) {
        isSub = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSub ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Islamic> CREATOR = new Creator<Islamic>() {
        @Override
        public Islamic createFromParcel(Parcel in) {
            return new Islamic(in);
        }

        @Override
        public Islamic[] newArray(int size) {
            return new Islamic[size];
        }
    };

    // With a single boolean field, every instance hashes to one of two values. Two instances are
    // equal whenever their flags match.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(isSub)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Islamic)) {
            return false;
        }
        Islamic rhs = ((Islamic) other);
        return new EqualsBuilder()
                .append(isSub, rhs.isSub)
                .isEquals();
    }


    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_MUSIC;
    }
}
