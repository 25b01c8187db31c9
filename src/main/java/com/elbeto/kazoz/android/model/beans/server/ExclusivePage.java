/*
 * Groups the channels and banners of one page, parsed from the channels and banners keys, and
 * passes both lists through a Parcel, channels first and then banners.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExclusivePage implements Parcelable {
    /**
     * Both lists start empty, so a response missing either key yields an empty list rather than
     * null.
     */
    @JsonProperty("channels")
    public List<Channel> channels = new ArrayList<>();
    @JsonProperty("banners")
    public List<Banner> banners = new ArrayList<>();

    public ExclusivePage() {
    }

    protected ExclusivePage(Parcel in) {
        channels = in.createTypedArrayList(Channel.CREATOR);
        // Reads back in write order, channels before banners. Swapping one side would rebuild each
        // list with the other type's CREATOR.
        banners = in.createTypedArrayList(Banner.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(channels);
        dest.writeTypedList(banners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(channels)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ExclusivePage)) {
            return false;
        }
        ExclusivePage rhs = ((ExclusivePage) other);
        // Equality and hash use only the channels list, compared element by element in order. Two
        // pages with the same channels but different banners are equal.
        return new EqualsBuilder()
                .append(channels, rhs.channels)
                .isEquals();
    }

    public static final Creator<ExclusivePage> CREATOR = new Creator<ExclusivePage>() {
        @Override
        public ExclusivePage createFromParcel(Parcel in) {
            return new ExclusivePage(in);
        }

        @Override
        public ExclusivePage[] newArray(int size) {
            return new ExclusivePage[size];
        }
    };
}
