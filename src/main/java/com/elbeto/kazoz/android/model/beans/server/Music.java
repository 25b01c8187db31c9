/*
 * Wraps a single subscription flag read from the isSub JSON key. It is parceled as one byte and
 * listed with the fixed type PURCHASED_MUSIC.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "isSub"
})
public class Music implements Listable, Parcelable {

    @JsonProperty("isSub")
    public boolean isSub;

    public Music() {
    }

    protected Music(Parcel in) {
        // Reads the single byte written by writeToParcel; non-zero means true.
        isSub = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte((byte) (isSub ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int hashCode() {
        // HashCodeBuilder starts at 17 with multiplier 37 and adds 0 for true and 1 for false. So
        // true hashes to 17*37 = 629 and false to 630, and all instances with the same flag are
        // equal.
        return new HashCodeBuilder().append(isSub).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Music == false)) {
            return false;
        }
        Music rhs = ((Music) other);
        return new EqualsBuilder().append(isSub, rhs.isSub).isEquals();
    }

    @Override
    public ListItemType getListItemType() {
        return ListItemType.PURCHASED_MUSIC;
    }
}
